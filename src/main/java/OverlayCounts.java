/** Shaped-part triangle count of each tile shape (blend set, see TileShapeTables). */
final class OverlayCounts {
	static int[] overlayCountsC = TileShapeTables.blendShapedCount;
}

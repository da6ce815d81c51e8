/** Floor triangle count of each tile shape (see TileShapeTables). */
final class TileTables {
	static int[] overlayVertexCount = TileShapeTables.floorCount;
}

/** Second point of each tile shape triangle (blend set, see TileShapeTables). */
final class ShapeSetB {
	static int[][] shapeIndexG = TileShapeTables.blendB;
}

/** Second point of each tile shape triangle (blend set, see TileShapeTables). */
final class TileTablesB {
	static int[][] shapeIndexH = TileShapeTables.blendB;
}

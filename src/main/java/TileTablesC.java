/** Third point of each tile shape triangle (blend set, see TileShapeTables). */
final class TileTablesC {
	static int[][] shapeIndexI = TileShapeTables.blendC;
}

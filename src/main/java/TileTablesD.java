/** First point of each tile shape triangle (blend set, see TileShapeTables). */
final class TileTablesD {
	static int[][] shapeIndexJ = TileShapeTables.blendA;
}

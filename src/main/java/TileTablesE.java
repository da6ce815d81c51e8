/** Whole-side triangle of each side of each tile shape, -1 for none (blend set, see TileShapeTables). */
final class TileTablesE {
	static int[][] shapeIndexK = TileShapeTables.blendSplit;
}

/** Whole-side triangle of each side of each tile shape, -1 for none (blend set, see TileShapeTables). */
final class ShapeSetA {
	static int[][] shapeIndexE = TileShapeTables.blendSplit;
}

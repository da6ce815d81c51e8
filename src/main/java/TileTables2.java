/** Whether each side of each tile shape lies wholly in the shaped part (see TileShapeTables). */
final class TileTables2 {
	static boolean[][] fullBlendTable = TileShapeTables.sideShaped;
}

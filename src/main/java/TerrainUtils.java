/** The region being built (all four planes), and the index-table fill of the terrain texture operation. */
final class TerrainUtils {
	static SceneRegion currentRegion;

	/**
	 * Fills rows fromRow..toRow of TextureSettings.indexTable with value, from column fromColumn
	 * to the end of each row; rows outside the table are skipped.
	 */
	static final void fillBlock(int value, int fromRow, int toRow, int check, int fromColumn) {
		int[][] table = TextureSettings.indexTable;
		if (table == null) {
			return;
		}
		for (int row = Math.max(0, fromRow); row <= toRow && row < table.length; row++) {
			int[] line = table[row];
			for (int column = Math.max(0, fromColumn); column < line.length; column++) {
				line[column] = value;
			}
		}
	}
}

/** The region being built (all four planes), and the index-table fill of the terrain texture operation. */
final class TerrainUtils {
	static SceneRegion currentRegion;

	/**
	 * Fills rows fromRow..toRow of TextureSettings.indexTable with value, from column fromColumn
	 * to the end of each row; rows outside the table are skipped. The table then is the grid the
	 * shapes of the operation draw into (ColorPalette.rowBuffers), clipped to that block: columns
	 * fromColumn to the last (RenderState2.zeroValue, CacheStore.clipRight), rows fromRow to toRow
	 * (ClipBounds.clipTop, BoundedValue.threshold).
	 */
	static final void fillBlock(int value, int fromRow, int toRow, int check, int fromColumn) {
		int[][] table = TextureSettings.indexTable;
		if (table == null) {
			return;
		}
		ColorPalette.rowBuffers = table;
		RenderState2.zeroValue = Math.max(0, fromColumn);
		CacheStore.clipRight = table.length == 0 ? -1 : table[0].length - 1;
		ClipBounds.clipTop = Math.max(0, fromRow);
		BoundedValue.threshold = Math.min(toRow, table.length - 1);
		for (int row = Math.max(0, fromRow); row <= toRow && row < table.length; row++) {
			int[] line = table[row];
			for (int column = Math.max(0, fromColumn); column < line.length; column++) {
				line[column] = value;
			}
		}
	}
}

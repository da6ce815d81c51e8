/**
 * Sets the size of the procedural texture being rendered: width, height, their masks and the 0..4096 texel coordinates of each column and row, under all the names the texture operations read.
 */
final class RasterUtil {
	/** Track index handed over by TheoraDecoder.setTrackIndex. */
	static int pendingValue;

	/** Sets the texture size; check is ignored. */
	static final void setDimensions(int width, int check, int height) {
		if (CosTable.columnCoords == null || CosTable.columnCoords.length != width) {
			int[] columns = new int[width];
			for (int x = 0; x < width; x++)
				columns[x] = (x << 12) / width;
			CosTable.columnCoords = ColumnCoords.cosTable = TextureColumns.coords = ColumnCoordinates.values = columns;
		}
		if (EffectEntry.rowCoords == null || EffectEntry.rowCoords.length != height) {
			int[] rows = new int[height];
			for (int y = 0; y < height; y++)
				rows[y] = (y << 12) / height;
			EffectEntry.rowCoords = RowCoords.sinTable = TextureRows.coords = RowCoordinates.values = rows;
		}
		Display.width = Display.gridSize = Display.displayPixels = width;
		SampleInfo.sampleCount = TextureGrid.width = TextureSize.width = width;
		TextureDimensions.resetCount = height;
		TextureMasks.widthMask = ColumnInfo.wrapMask = width - 1;
		SceneState.count = RowInfo.count = height - 1;
	}
}

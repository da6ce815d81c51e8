/** Vertical runs into the colour grid ColorPalette.rowBuffers (indexed [y][x], one row per y). */
final class GridPainter {

	private GridPainter() {
	}

	/**
	 * Sets grid[r][y] for rows r from startX to endX (either order, both ends included) to colour:
	 * the column y of those rows (CubeMapTexture.drawLine's vertical lines).
	 */
	static final void fillColumn(int startX, int colour, int endX, int check, int y) {
		int[][] grid = ColorPalette.rowBuffers;
		if (grid == null) {
			return;
		}
		int from = Math.min(startX, endX);
		int to = Math.max(startX, endX);
		for (int x = Math.max(from, 0); x <= to && x < grid.length; x++) {
			if (y >= 0 && y < grid[x].length) {
				grid[x][y] = colour;
			}
		}
	}
}

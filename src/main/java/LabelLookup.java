/** Finds the scene tile at a position in the tile grid in use. */
final class LabelLookup {
	/**
	 * Returns the tile of the current grid (ActiveLayers.currentLayers, else the main grid
	 * ResourceCache2.labels) at (x, y) on level, or null when there is none or the position is
	 * outside the grid.
	 */
	static final SceneLabelRenderer getLabel(int x, int y, int level) {
		SceneLabelRenderer[][][] grid = ActiveLayers.currentLayers != null ? ActiveLayers.currentLayers : ResourceCache2.labels;
		if (grid == null || level < 0 || level >= grid.length) {
			return null;
		}
		SceneLabelRenderer[][] plane = grid[level];
		if (x < 0 || x >= plane.length || y < 0 || y >= plane[x].length) {
			return null;
		}
		return plane[x][y];
	}
}

/** Puts walls on the scene tiles. */
final class SceneModelQueue {
	/** The tile at (level, x, y) of the current grid, created when missing; null outside the grid. */
	static final SceneLabelRenderer tileFor(int level, int x, int y) {
		SceneLabelRenderer[][][] tiles = ActiveLayers.currentLayers;
		if (tiles == null || level < 0 || level >= tiles.length || x < 0 || x >= tiles[level].length || y < 0
				|| y >= tiles[level][x].length) {
			return null;
		}
		SceneLabelRenderer tile = tiles[level][x][y];
		if (tile == null) {
			tile = tiles[level][x][y] = new SceneLabelRenderer(level);
			tile.originalPlane = level;
		}
		return tile;
	}

	/** Makes first (and second, for corner walls) the walls of tile (level, x, y). */
	static final void addSceneModel(int level, int x, int y, PointEntity first, PointEntity second) {
		SceneLabelRenderer tile = tileFor(level, x, y);
		if (tile != null) {
			tile.primaryIcon = first;
			tile.secondaryIcon = second;
		}
	}
}

/** Looks up the walls of the scene tiles. */
final class SceneWalls {
	/** The first wall of the tile at (plane, x, y), or null. */
	static final PointEntity getWallAt(int plane, int x, int y) {
		SceneLabelRenderer tile = tileAt(plane, x, y);
		return tile == null ? null : tile.primaryIcon;
	}

	/** The tile at (plane, x, y) of ActiveLayers.currentLayers, or null when outside or missing. */
	static final SceneLabelRenderer tileAt(int plane, int x, int y) {
		SceneLabelRenderer[][][] tiles = ActiveLayers.currentLayers;
		if (tiles == null || plane < 0 || plane >= tiles.length || x < 0 || x >= tiles[plane].length || y < 0 || y >= tiles[plane][x].length) {
			return null;
		}
		return tiles[plane][x][y];
	}
}

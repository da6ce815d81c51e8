/** Wall decoration tests of scene tiles. */
final class FlagValidator {
	/** Whether tile (x, y) of plane holds a wall decoration. */
	static final boolean isValidFlags(int x, int y, int plane) {
		SceneLabelRenderer tile = SceneWalls.tileAt(plane, x, y);
		return tile != null && (tile.maskA != null || tile.maskB != null);
	}
}

/** Wall tests of scene tiles. */
final class WallChecker {
	/** Whether tile (x, y) of plane holds a wall. */
	static final boolean hasWall(int x, int y, int plane) {
		SceneLabelRenderer tile = SceneWalls.tileAt(plane, x, y);
		return tile != null && (tile.primaryIcon != null || tile.secondaryIcon != null);
	}
}

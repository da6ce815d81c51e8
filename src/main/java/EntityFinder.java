/** Finds the (first) wall decoration of a scene tile. */
final class EntityFinder {
	static final PointEntity findEntity(int level, int x, int y) {
		SceneLabelRenderer tile = SceneWalls.tileAt(level, x, y);
		return tile == null ? null : tile.maskA;
	}
}

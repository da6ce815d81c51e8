/** Puts ground decorations on the scene tiles. */
final class EntityFinderState {
	static final void addRenderable(int level, int x, int y, SceneEntity decoration) {
		SceneLabelRenderer tile = SceneModelQueue.tileFor(level, x, y);
		if (tile != null) {
			tile.groundObject = (PointEntity) decoration;
		}
	}
}

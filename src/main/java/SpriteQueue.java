/** Puts wall decorations on the scene tiles. */
final class SpriteQueue {
	/** Makes first (and second, for decorations on both sides of a corner) the wall decorations of the tile. */
	static final void addSprite(int level, int x, int y, PointEntity first, PointEntity second) {
		SceneLabelRenderer tile = SceneModelQueue.tileFor(level, x, y);
		if (tile != null) {
			tile.maskA = first;
			tile.maskB = second;
		}
	}
}

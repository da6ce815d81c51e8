/** Looks up the interactive locations standing on scene tiles. */
final class SceneInteractives {
	/** The first entity on tile (plane, x, y) that is an instance of type, or null. */
	static final SpanningEntity getInteractiveAt(int plane, int x, int y, Class type) {
		SceneLabelRenderer tile = SceneWalls.tileAt(plane, x, y);
		if (tile == null) {
			return null;
		}
		for (ChainNode node = tile.chainHead; node != null; node = node.next) {
			if (node.entity != null && type.isInstance(node.entity)) {
				return node.entity;
			}
		}
		return null;
	}
}

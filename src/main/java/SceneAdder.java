/**
 * Adds moving objects (projectiles) to the scene for one frame: the same placing on the tiles as
 * EntityPlacer.place, which the next frame's EntityPlacer.clear undoes.
 */
final class SceneAdder {
	/** Places entity on the tiles its current position covers; temporary is true in every caller. */
	static final void add(SceneEntity entity, boolean temporary) {
		if (entity instanceof SpanningEntity) {
			EntityPlacer.place((SpanningEntity) entity, true);
		}
	}
}

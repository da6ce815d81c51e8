/**
 * Adds moving objects (projectiles, ...) to the scene's entity lists for drawing.
 */
final class SceneAdder {
	/**
	 * Puts entity at the head of the entity list 0 (temporary, rebuilt every frame) or 1 of
	 * RenderContextImpl.firstEntityLists; TimeSource.removeFromQueues takes it out again.
	 */
	static final void add(SceneEntity entity, boolean temporary) {
		SceneEntity[] lists = RenderContextImpl.firstEntityLists;
		if (lists == null || entity == null)
			return;
		int index = temporary ? 0 : 1;
		entity.nextEntity = lists[index];
		lists[index] = entity;
		SceneFlags.listsChanged = true;
	}
}

/**
 * Heads of the scene's first entity draw list, one per tile grid (1 while the secondary grid is
 * current, 0 for the main one): visible ground entities that do not animate. Allocated by
 * RegionBounds.initScene; adding to it sets SceneFlags.listsChanged.
 */
final class RenderContextSub1 {
	static SceneEntity[] effects = new SceneEntity[2];
}

/**
 * Heads of the scene's second entity draw list, one per tile grid (1 while the secondary grid is
 * current, 0 for the main one): ground entities that are not visible. Allocated by
 * RegionBounds.initScene.
 */
final class EffectPool {
	static SceneEntity[] effects = new SceneEntity[2];
}

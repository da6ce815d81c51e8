/**
 * Heads of the scene's third entity draw list, one per tile grid (1 while the secondary grid is
 * current, 0 for the main one): visible ground entities that animate. Allocated by
 * RegionBounds.initScene.
 */
final class EffectSlot {
	static SceneEntity[] effects = new SceneEntity[2];
}

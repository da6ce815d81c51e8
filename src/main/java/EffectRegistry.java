/** The sound effects attached to scene objects (EffectNode), each linked while it plays. */
final class EffectRegistry {
	static ActionQueue effects = new ActionQueue();
	/** Released sound effect nodes kept for reuse (at most 20, counted by TextureDescriptor.generation); SceneGeometryEffect.enqueueEffectNode adds them. */
	static ActionQueue effectQueue = new ActionQueue();
}

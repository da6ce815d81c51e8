/** The streams currently playing for scene effects (EffectNode.attachedNode values). */
final class CacheHelper {
	static java.util.Set<Object> activeNodes = java.util.Collections.synchronizedSet(new java.util.HashSet<Object>());
}

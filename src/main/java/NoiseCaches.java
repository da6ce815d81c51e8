/**
 * Cache of the permutation tables of the noise textures, keyed by their hash (ShadowTextureOp.getNoiseTable).
 */
final class NoiseCaches {
	/** The permutation tables made so far. */
	static NoiseCaches permutations = new NoiseCaches();

	private final LinkedCache cache = new LinkedCache(16);

	/** The node stored under key, or null; check is ignored. */
	final Object get(long key, int check) {
		return cache.get(key, check);
	}

	/** Stores node under key; check is ignored. */
	final void put(PermutationNode node, int check, long key) {
		cache.put(key, check, node);
	}
}

/**
 * Cache of the permutation tables of the noise textures, keyed by their hash (ShadowTextureOp.getNoiseTable).
 */
final class NoiseCaches {
	/** The permutation tables made so far. */
	static LinkedCache permutations = new LinkedCache(16);
}

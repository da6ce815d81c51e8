/** Ring of recycled particle systems; PoolHead and PoolTail index it, masked by masks[detail level]. */
final class ParticlePool {
	static ParticleSystem[] free = new ParticleSystem[1024];
	/** Index mask of the ring for each particle detail level. */
	static int[] masks = { 255, 511, 1023 };
}

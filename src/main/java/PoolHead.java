/** Read index of the ring of recycled particle systems (ParticlePool.free). */
final class PoolHead {
	static int index;
}

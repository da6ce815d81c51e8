/** Write index of the ring of recycled particle systems (ParticlePool.free). */
final class PoolTail {
	static int index;
}

/** Particle counts: last frame's total (checked against ParticleLimits) and the particles alive now. */
final class ParticleCounters {
	static int baseIndex;
	static int liveCount;
}

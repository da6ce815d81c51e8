/** Most particles allowed per frame for each particle detail level. */
final class ParticleLimits {
	static int[] maxActive = { 1000, 2000, 4000 };
}

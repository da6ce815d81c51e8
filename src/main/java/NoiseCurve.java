/**
 * Fade curve of the gradient noise (NoiseIconSprites).
 */
final class NoiseCurve {
	/** 6t^5 - 15t^4 + 10t^3 for t in 0..1; check is ignored. */
	static final float fade(float t, int check) {
		return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
	}
}

/**
 * Linear blend of the gradient noise (NoiseIconSprites).
 */
final class NoiseBlend {
	/** low + t * (high - low); check is ignored. */
	static final float lerp(float high, float t, float low, boolean check) {
		return low + t * (high - low);
	}
}

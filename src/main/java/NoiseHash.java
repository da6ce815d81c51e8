/**
 * Picks the gradient of a lattice corner of the gradient noise (NoiseIconSprites).
 */
final class NoiseHash {
	/** The gradient index: the bits both values share (one of them is the mask 7). */
	static final int select(int a, int b) {
		return a & b;
	}
}

/**
 * Dot product of a lattice corner's gradient with the offset to the sample (NoiseIconSprites).
 */
final class NoiseGradient {
	/**
	 * Gradient gradient (0..7: the edge directions of a cube, x and y paired for 0..3, y and z for
	 * 4..7) dotted with the offset (x, y, z); check is ignored.
	 */
	static final float dot(byte check, float z, int gradient, float y, float x) {
		int h = gradient & 7;
		float u = h < 4 ? x : y;
		float v = h < 4 ? y : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}
}

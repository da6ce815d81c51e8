/** Power-of-two sizes of textures. */
final class TextureMath {

	private TextureMath() {
	}

	/** True when size is a power of two (a size mipmaps can halve down to 1). */
	static final boolean isValidSize(byte check, int size) {
		return ArgChecks.isPowerOfTwo(check, size);
	}

	/** The smallest power of two at least size. */
	static final int roundToPowerOfTwo(int check, int size) {
		return BitMath.nextPowerOfTwo(105, size);
	}
}

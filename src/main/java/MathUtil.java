/**
 * Small integer helpers: bit length and minimum.
 */
final class MathUtil {
	/** Number of bits needed for value (0 for 0 or less): 1 gives 1, 8 gives 4. check is ignored. */
	static final int bitLength(int value, byte check) {
		int bits = 0;
		while (value > 0) {
			bits++;
			value >>>= 1;
		}
		return bits;
	}

	/** The smaller of a and b. */
	static final int min(int a, int b) {
		return a < b ? a : b;
	}
}

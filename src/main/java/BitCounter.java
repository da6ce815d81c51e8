/**
 * Bit counting.
 */
final class BitCounter {
	/** Number of bits set in value; check is ignored. */
	static final int count(int value, int check) {
		return Integer.bitCount(value);
	}
}

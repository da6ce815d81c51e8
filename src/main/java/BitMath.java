/** Bit arithmetic on ints. */
final class BitMath {

	private BitMath() {
	}

	/**
	 * The smallest power of two at least value (1 for value 1 or less), e.g. 5 gives 8 and 8
	 * gives 8; used to size hash tables. The caller passes check 105.
	 */
	static final int nextPowerOfTwo(int check, int value) {
		int bits = value - 1;
		bits |= bits >>> 1;
		bits |= bits >>> 2;
		bits |= bits >>> 4;
		bits |= bits >>> 8;
		bits |= bits >>> 16;
		return value <= 1 ? 1 : bits + 1;
	}
}

/**
 * Size rounding.
 */
final class SizeRounding {
	/** The smallest power of two at least value (1 for 0 or less); the work is done by BitMath.nextPowerOfTwo. check is ignored. */
	static final int roundUp(int check, int value) {
		return BitMath.nextPowerOfTwo(105, value);
	}
}

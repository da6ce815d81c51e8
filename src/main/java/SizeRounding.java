/**
 * Size rounding.
 */
final class SizeRounding {
	/** The smallest power of two at least value (1 for 0 or less); check is ignored. */
	static final int roundUp(int check, int value) {
		int size = 1;
		while (size < value && size > 0)
			size <<= 1;
		return size;
	}
}

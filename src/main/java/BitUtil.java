/** Bit helpers. */
final class BitUtil {
	static final int or(int a, int b) {
		return a | b;
	}
	/** The same as or: joins a high part and a low part that do not overlap. */
	static final int combine(int high, int low) {
		return high | low;
	}
	static final int xorValues(int a, int b) {
		return a ^ b;
	}
}

/** Bit helpers. */
final class BitUtil {
	static final int or(int a, int b) {
		return a | b;
	}
}

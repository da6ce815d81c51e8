/** Decodes the quantised coefficients of the shader effects. */
final class CoefficientCodec {

	private CoefficientCodec() {
	}

	/**
	 * A signed coefficient from its 16-bit code (the sign and magnitude in the high byte after the
	 * caller's shift) scaled down by shift bits: code >> shift, rounded towards zero.
	 */
	static final int decodeCoefficient(int shift, int code) {
		int value = (short) code;
		return value < 0 ? -(-value >> shift) : value >> shift;
	}
}

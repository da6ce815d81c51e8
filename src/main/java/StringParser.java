/** Integer parsing of strings in any radix, the occlusion span test of the depth buffer, and two shared fonts. */
final class StringParser {
	/** The 17-point world map font. */
	static Font font;

	/**
	 * Parses s as an integer in radix (2 to 36). A leading '-' (or '+' when plus is set) gives the
	 * sign. Throws NumberFormatException for an empty string, a bad digit or an overflow; any check
	 * other than -8 throws IllegalStateException.
	 */
	static final int parse(byte check, String s, int radix, boolean plus) {
		if (check != -8) {
			throw new IllegalStateException();
		}
		if (radix < 2 || radix > 36) {
			throw new IllegalArgumentException("Invalid radix:" + radix);
		}
		boolean negative = false;
		boolean digits = false;
		int value = 0;
		int length = s.length();
		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			if (i == 0) {
				if (c == '-') {
					negative = true;
					continue;
				}
				if (c == '+' && plus) {
					continue;
				}
			}
			int digit = Character.digit(c, radix);
			if (digit < 0) {
				throw new NumberFormatException(s);
			}
			long next = (long) value * radix + (negative ? -digit : digit);
			if (next != (int) next) {
				throw new NumberFormatException(s);
			}
			value = (int) next;
			digits = true;
		}
		if (!digits) {
			throw new NumberFormatException(s);
		}
		return value;
	}

	/**
	 * Occlusion test of one row span: true when every pixel from x0 to x1 lies behind what the depth
	 * buffer holds. depth is the row's depth (8 fractional bits) extrapolated to column 1, so pixel x
	 * has depth + step * (x - 1); the buffer holds depths with the same scale.
	 */
	static final boolean drawSpan(int check, int bias, int depth, int[] buffer, int x0, int x1, int step, int rowOffset) {
		if (buffer == null) {
			return false;
		}
		if (x0 < 0) {
			x0 = 0;
		}
		int value = depth + step * (x0 - 1) + bias;
		for (int x = x0; x <= x1; x++) {
			int index = rowOffset + x;
			if (index < 0 || index >= buffer.length) {
				break;
			}
			if (value < buffer[index]) {
				return false;
			}
			value += step;
		}
		return true;
	}
}

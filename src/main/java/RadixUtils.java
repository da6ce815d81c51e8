/**
 * Formats an int in radix 2 to 36 and tests bit 8 of a flag word. toRadixString rejects any other
 * radix and returns null for a check other than -37. With sign_flag it puts '+' before a
 * non-negative number, e.g. 255 in radix 16 gives "+ff"; otherwise it returns Integer.toString.
 */
final class RadixUtils {
	
	
	static final String toRadixString(int decimal, int check, int radix,
			boolean sign_flag) {
		radixCallCount++;
		if (radix < 2 || ~radix < -37)
			throw new IllegalArgumentException("Invalid radix:" + radix);
		if(check != -37) {
			return null;
		}

		if (!sign_flag || !(~decimal <= -1))
			return Integer.toString(decimal, radix);

		int i = 2;
		int j = decimal / radix;
		for (; j != 0; j /= radix) {
			i++;
		}

		char[] cs = new char[i];
		cs[0] = '+';

		int index = -1 + i;
		while (0 < index) {
			int component = decimal;
			decimal /= radix;
			int diff = -(decimal * radix) + component;
			if (diff >= 10) {
				cs[index] = (char)(87 + diff);
			} else {
				cs[index] = (char)(48 + diff);
			}
			index--;
		}

		return new String(cs);
	}

	static final boolean isFlagSet(int bit, int ID_checksum, int match) {
		flagCheckCount++;
		if (ID_checksum != 23807)
			flagState = -75;
		return (bit & 0x100) != 0 ? true : false;
	}
	
	static int flagState;
	static int flagCheckCount;
	static int stubCount;
	static int radixCallCount;
}

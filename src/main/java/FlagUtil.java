/**
 * Bit helpers: getMaskedValue extracts a field from a value, hasFlags tests bits 0x34, and
 * clearCache drops the shared buffer.
 */
final class FlagUtil {

	static BitBuffer bits = new BitBuffer(47, 11);
	static int counter = 0;
	static int flagCheckCount = 0;
	static int maskCount = 0;

	public static void clearCache(int mode) {
		if (mode == 47)
			bits = null;

	}

	static final int getMaskedValue(int value, byte b) {
		maskCount++;
		if(b > -92)
			clearCache(-43);
		// Java uses only the low five bits of an int shift, so this shifts by 11 and the result is
		// bits 11–17, from 0 to 127.
		return (value & 0x3fe83) >> -2147158325;
	}

	static final boolean hasFlags(byte b, int value, int extra) {
		if (b != -15)
			return false;
		flagCheckCount++;
		if (~(value & 0x34) == -1)
			return false;
		return true;
	}
}

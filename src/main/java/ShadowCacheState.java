/**
 * Holds a cache entry keyed by three coordinates (keyX, keyY, keyZ) with hash, level, flag and
 * extra fields. It also has static helpers for Windows-1252 encoding and for sizing work arrays
 * held in other classes. Static counters record encodings, allocations and key comparisons.
 */
final class ShadowCacheState {

	static ActionQueue actionQueue = new ActionQueue();

	static int compareCount = 0;

	static int allocationCount = 0;

	static int encodeCount = 0;

	static String[] stringCache;

	int entryFlagA;

	int entryFlagB;

	int entryHash;

	int entryLevel;

	int keyX;

	int entryExtraA;

	int entryExtraB;

	int entryExtraC;

	int compareState;

	int keyY;

	int keyZ;

	int entryExtraD;

	public static void clearStatics(byte unused) {
		actionQueue = null;
		if (unused != -117) {
			stringCache = null;
		}
		stringCache = null;
	}

	// Maps a character to its Windows-1252 byte; unmappable characters become '?'.
	static final byte toCp1252Byte(char character, byte value) {
		encodeCount++;
		if (value != 59)
			actionQueue = null;
		// Characters 1 to 127 and 160 to 255 have the same code in Windows-1252 and pass through
		// unchanged; char 0 fails the first test and ends as '?' (63).
		if ((character > 0 && character < 128) || (character >= 160 && character <= 255))
			return (byte) character;
		byte result;
		// The chain covers bytes 0x80 to 0x9F (-128 to -97 as signed bytes); 0x81, 0x8D, 0x8F,
		// 0x90 and 0x9D have no entry, and chars 128 to 159 themselves fall through to '?'.
		if (character == '\u20ac')
			result = (byte) -128;
		else if (character == '\u201a')
			result = (byte) -126;
		else if (character == '\u0192')
			result = (byte) -125;
		else if (character == '\u201e')
			result = (byte) -124;
		else if (character == '\u2026')
			result = (byte) -123;
		else if (character == '\u2020')
			result = (byte) -122;
		else if (character == '\u2021')
			result = (byte) -121;
		else if (character == '\u02c6')
			result = (byte) -120;
		else if (character == '\u2030')
			result = (byte) -119;
		else if (character == '\u0160')
			result = (byte) -118;
		else if (character == '\u2039')
			result = (byte) -117;
		else if (character == '\u0152')
			result = (byte) -116;
		else if (character == '\u017d')
			result = (byte) -114;
		else if (character == '\u2018')
			result = (byte) -111;
		else if (character == '\u2019')
			result = (byte) -110;
		else if (character == '\u201c')
			result = (byte) -109;
		else if (character == '\u201d')
			result = (byte) -108;
		else if (character == '\u2022')
			result = (byte) -107;
		else if (character == '\u2013')
			result = (byte) -106;
		else if (character == '\u2014')
			result = (byte) -105;
		else if (character == '\u02dc')
			result = (byte) -104;
		else if (character == '\u2122')
			result = (byte) -103;
		else if (character == '\u0161')
			result = (byte) -102;
		else if (character == '\u203a')
			result = (byte) -101;
		else if (character == '\u0153')
			result = (byte) -100;
		else if (character == '\u017e')
			result = (byte) -98;
		else if (character == '\u0178')
			result = (byte) -97;
		else
			result = (byte) 63;
		return result;
	}

	static final void allocateArrays(int length, byte unused) {
		// Only the marker -101 allocates; all five arrays are then replaced together with new
		// zero-filled arrays, so after a call they share the same length.
		if (unused == -101) {
			WorkArrayHolder.primaryWork = new int[length];
			WorkArrayNode.secondaryWork = new int[length];
			allocationCount++;
			ResourceLoader.loaderWork = new int[length];
			WorkingModelRenderer.modelWork = new int[length];
			WorkArrayEntry.entryWork = new int[length];
		}
	}

	public ShadowCacheState() {
		/* empty */
	}

	final boolean sameKey(ShadowCacheState other, int c) {
		compareCount++;
		// Only the three key fields count; hash, level, flags and extras are ignored, so entries
		// differing only there compare equal.
		if (other.keyX == keyX && keyY == other.keyY && other.keyZ == keyZ)
			return true;
		if (c != 8221)
			compareState = 2;
		return false;
	}
}

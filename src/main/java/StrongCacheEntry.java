/**
 * Cache entry keeping its object in a plain field, so getCached returns it for the entry's
 * lifetime, and isSoftReference reports false. Statics also hold a 256-entry CRC lookup table
 * built at class load, and resolveNode returns client.resolve's result, or the given type's
 * baseType when that is null.
 */
final class StrongCacheEntry extends CacheEntry {
	private Object value;
	static BoundedValue boundedValue = new BoundedValue(56, -1);
	static String name;
	static int isSoftCount;
	static int resolveCount;
	static int getCachedCount;
	static long[] crcTable = new long[256];

	@Override
	final Object getCached(int i) {
		int ignored = 98 / ((-7 - i) / 41);
		getCachedCount++;
		return this.value;
	}

	@Override
	final boolean isSoftReference(int i) {
		isSoftCount++;
		int ignored = -50 % ((51 - i) / 62);
		return false;
	}

	StrongCacheEntry(Object object, int i) {
		super(i);
		this.value = object;
	}

	static {
		// lookup table for a reflected 64-bit CRC
		for (int i = 0; i < 256; i++) {
			long l = (long) i;
			for (int bit = 0; bit < 8; bit++) {
				if ((0x1L & l) == 1L) {
					// A long shift uses only the low six bits of its amount, so this shifts by
					// one, as the else branch does.
					l = 0xc96c5795d7870f42L ^ l >>> 127479873;
				} else {
					l >>>= 1;
				}
			}
			crcTable[i] = l;
		}
	}

	public static void clearStatics(int i) {
		name = null;
		boundedValue = null;
		crcTable = null;
		if (i != 1) {
			name = null;
		}
	}

	static final LocType resolveNode(LocType locType, int i) {
		if (i != 1) {
			name = null;
		}
		resolveCount++;
		LocType resolved = client.resolve(locType);
		if (resolved == null) {
			resolved = locType.baseType;
		}
		return (resolved);
	}
}

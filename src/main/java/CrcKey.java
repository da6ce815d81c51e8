/**
 * A key made of six ints and a flag, compared field by field in matches and hashed with a
 * table-driven CRC over selected bytes of those fields. The hash starts from all ones, feeds each
 * chosen byte through StrongCacheEntry.crcTable, and returns the register without a final
 * inversion. Static helpers build icon and noise byte arrays through FontFactory and
 * SpriteEntitySub1.
 */
final class CrcKey implements HashKey
{
	int keyA;
	int keyB;
	int keyC;
	int keyD;
	int keyE;
	int keyF;
	boolean flag;
	static int maskCount = 0;
	static int reservedCount = 0;
	static int hashCount = 0;
	static int spareCount = 0;
	static int buildCount = 0;
	static int idleCount = 0;
	static int extraCount = 0;
	static int equalsCount = 0;
	static int[] scratchInts = null;
	static String label = null;

	CrcKey() { /* empty */
	}

	static final boolean maskMatches(int i, int restriction, int mask)
	{
		if (restriction <= 99)
			maskMatches(-124, -124, -62);
		maskCount++;
		// ~x == -1 holds only when x is 0, so the result is true when bit 1 or bit 5 of mask
		// (0x22) is set.
		if (~(mask & 0x22) == -1)
			return false;
		return true;
	}

	static final byte[] buildIcon(float rotX, int pixelScale, int iconIndex, float scaleX, byte flag, float scaleY, int iconColorIndex, float rotY, int iconType, float outlineOffset, IconSprites iconSprites)
	{
		buildCount++;
		if (flag != 17)
			clearCaches((byte) 100);
		// One byte per cell of an iconIndex by pixelScale by iconColorIndex block;
		// FontFactory.render fills it in place.
		byte[] iconPixels = new byte[iconIndex * pixelScale * iconColorIndex];
		FontFactory.render(scaleX, scaleY, iconColorIndex, rotX, 0, iconType, iconSprites, 0, rotY, iconPixels, iconIndex, pixelScale, outlineOffset);
		return iconPixels;
	}

	public static void clearCaches(byte mode) {
		int quotient = 76 / ((-47 - mode) / 59);
		label = null;
		scratchInts = null;
	}

	@Override
	public final boolean matches(HashKey hashKey, int flag)
	{
		equalsCount++;
		if (!(hashKey instanceof CrcKey))
			return false;
		if (flag > -65)
			keyE = -19;
		CrcKey key = (CrcKey) hashKey;
		if (keyA != key.keyA)
			return false;
		if (key.keyB != keyB)
			return false;
		if (key.keyC != keyC)
			return false;
		if (keyD != key.keyD)
			return false;
		if (key.keyE != keyE)
			return false;
		if (keyF != key.keyF)
			return false;
		if ((!this.flag ? 1 : 0) != (!key.flag ? 1 : 0))
			return false;
		return true;
	}

	@Override
	public final long hash(int i)
	{
		hashCount++;
		long[] dataGroup = StrongCacheEntry.crcTable;
		long crc = -1L;
		// Java keeps only the low 6 bits of a long shift count, so each huge count here is a shift
		// by 8; int shift counts likewise use their low 5 bits. keyA contributes only its low
		// byte.
		crc = (crc >>> 1574672648 ^ dataGroup[(int) ((crc ^ keyA) & 0xFFL)]);
		int quotient = 118 / ((-5 - i) / 34);
		// keyB feeds its two low bytes, higher one first (shift 8, then 0).
		crc = crc >>> -1383979192 ^ dataGroup[(int) ((crc ^ keyB >> -909951928) & 0xFFL)];
		crc = (crc >>> -1718731832 ^ dataGroup[(int) ((crc ^ keyB) & 0xFFL)]);
		// keyC feeds all four bytes from the top down (shifts 24, 16, 8, 0); keyE does the same
		// below, while keyD and keyF give only their low byte.
		crc = crc >>> -1213179064 ^ dataGroup[(int) ((crc ^ keyC >> 1622302328) & 0xFFL)];
		crc = (crc >>> -496891448 ^ dataGroup[(int) ((crc ^ keyC >> 176631568) & 0xFFL)]);
		crc = (crc >>> -1900745656 ^ dataGroup[(int) ((crc ^ keyC >> 1273413832) & 0xFFL)]);
		crc = crc >>> -345174136 ^ dataGroup[(int) ((crc ^ keyC) & 0xFFL)];
		crc = (crc >>> -241865208 ^ dataGroup[(int) ((crc ^ keyD) & 0xFFL)]);
		crc = crc >>> -798413624 ^ dataGroup[(int) ((crc ^ keyE >> 890091896) & 0xFFL)];
		crc = (crc >>> 1285566792 ^ dataGroup[(int) ((crc ^ keyE >> 1461670064) & 0xFFL)]);
		crc = (crc >>> 289034888 ^ dataGroup[(int) ((crc ^ keyE >> 1196051080) & 0xFFL)]);
		crc = crc >>> -1263576376 ^ dataGroup[(int) ((crc ^ keyE) & 0xFFL)];
		crc = (crc >>> -880736824 ^ dataGroup[(int) ((crc ^ keyF) & 0xFFL)]);
		// The flag is fed as a single byte, 1 or 0.
		crc = (crc >>> -541298424
				^ dataGroup[(int) ((crc ^ (flag ? 1 : 0)) & 0xFFL)]);
		return crc;
	}


	/** Y offsets of the hit splats, by screen position. */
	static int[] offsetYs = new int[64];

	/** True when bit 19 of flags is set. */
	static final boolean checkCrc(int value, int check, int flags) {
		return (flags & 0x80000) != 0;
	}

	/**
	 * A volume of depth slices of width x height noise bytes (0-255), octaves of noise summed with
	 * the given persistence, as SpriteEntitySub1.mixWaveform builds one slice.
	 */
	static final byte[] generateNoise(float persistence, int width, int height, float frequencyX, byte check, float amplitude,
			int depth, float frequencyY, int octaves, float frequencyZ, IconSprites noise) {
		byte[] volume = new byte[width * height * depth];
		// Slice n starts at n × width × height; with width 4 and height 4, slice 2 starts at byte
		// 32.
		for (int slice = 0; slice < depth; slice++)
			SpriteEntitySub1.mixWaveform(slice * width * height, persistence, (byte) 47, amplitude, depth, frequencyY, volume,
					height, noise, frequencyX, width, frequencyZ, slice, octaves);
		return volume;
	}
}

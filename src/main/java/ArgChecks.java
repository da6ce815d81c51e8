/**
 * Hands out actors' render-animation definitions (OffsetTable) by id, caching each; also holds
 * shared tables that the first commit names here.
 */
final class ArgChecks {
	/**
	 * Writes the key block of a login packet into sub's buffer and returns its key: four random
	 * seeds (0 to 99,999,998) after the block marker 10, then an empty long, RSA-encrypted with
	 * RsaKeys.rsaModulus and ConfigLoader2.publicExponent as the game login writes its block
	 * (LoginTextureSource). The caller enciphers the rest of the packet with the seeds. The check
	 * is not used.
	 */
	static final int[] readIntArray(byte check, OutgoingEntry sub) {
		int[] seeds = new int[4];
		java.security.SecureRandom random = new java.security.SecureRandom();
		for (int i = 0; i < seeds.length; i++) {
			seeds[i] = (int) (random.nextDouble() * 9.9999999E7D);
		}
		Buffer block = new Buffer(518);
		block.putByte(10, -69);
		for (int i = 0; i < seeds.length; i++) {
			block.putIntBE(seeds[i], -120);
		}
		block.putLong(90, 0L);
		block.putRsaEncrypted(RsaKeys.rsaModulus, 7746, ConfigLoader2.publicExponent);
		sub.buffer.putBytes(block.position, (byte) 102, 0, block.data);
		return seeds;
	}

	/** A table ResourceCache3.clearAll drops with the other render tables (nothing else in the first commit uses it). */
	static Object slots;

	/** Archive 11 of the cache (its revision goes into the login block). */
	static GroupCache archive11;
	/** The 65536-entry HSL to RGB palette the minimap colours come from. */
	static int[] colourPalette = SoftwareModelRenderer.rgbTable();
	/** The specular values used when no shape table is loaded (ShaderEffect). */
	static int[] fallbackTable;
	/** The health bar sprites, by sprite index. */
	static AbstractRasterizer[] healthBarSprites;
	/** Left edge of the scene area drawn this frame (Renderbuffer). */
	static int minX;

	private LinkedCache definitions = new LinkedCache(64);

	ArgChecks() {
	}

	/** True when value is a power of two (1, 2, 4, ...). */
	static final boolean isPowerOfTwo(byte check, int value) {
		return value > 0 && (value & value - 1) == 0;
	}

	/** The render-animation definition id, made on first use and cached. The caller passes check 120. */
	final OffsetTable getOffsets(int check, int id) {
		synchronized (definitions) {
			OffsetTable table = (OffsetTable) definitions.get(id, -98);
			if (table == null) {
				table = new OffsetTable();
				definitions.put(table, id, 1);
			}
			return table;
		}
	}
}

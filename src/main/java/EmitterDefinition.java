/** Definition of a particle emitter: spawn rate, direction cone, speed, size, lifetime, colour range, texture and timing. */
final class EmitterDefinition {
	/** The archive the definitions are read from (group 0, one file per id); set at start-up. */
	static GroupCache archive;
	private static final LinkedCache cache = new LinkedCache(64);

	/** Definition used without texture support (-1 none) and the least particle detail it needs. */
	int fallbackId = -1;
	int minimumLevel;
	/** Emission cycle in milliseconds (-1 continuous), whether it loops, and the active part of it. */
	int cycleLength = -1;
	boolean loops = true;
	int activeThreshold;
	boolean activeBeforeThreshold;
	/** Direction cone around the face normal, in 1/16384 turns (0 = along the normal). */
	int minPhi;
	int maxPhi;
	int minTheta;
	int maxTheta;
	/** Particles per 64 ms, speed (units per second), size and lifetime (ms). */
	int minSpawnRate = 64;
	int maxSpawnRate = 64;
	int minSpeed;
	int maxSpeed;
	int minSize = 64;
	int maxSize = 64;
	int minLifetime = 1000;
	int maxLifetime = 1000;
	/** Colour ranges; with uniformColour red, green and blue move together. */
	boolean uniformColour;
	int minAlpha = 255;
	int alphaRange;
	int minRed = 255;
	int redRange;
	int minGreen = 255;
	int greenRange;
	int minBlue = 255;
	int blueRange;
	int textureId = -1;
	boolean forceTexture;
	boolean localSpace;
	boolean additiveBlend;
	/** Single-millisecond steps emitted when the system starts. */
	int burstCount;

	/**
	 * The definition with id, loaded from archive on first use; a missing one gives the defaults. The
	 * check is not used.
	 */
	static final EmitterDefinition lookup(int check, int id) {
		EmitterDefinition definition = (EmitterDefinition) cache.get((long) id, 0);
		if (definition != null) {
			return definition;
		}
		definition = new EmitterDefinition();
		byte[] data = archive == null ? null : archive.getFileData(0, -23360, id);
		if (data != null) {
			definition.decode(new Buffer(data));
		}
		cache.put(definition, (long) id, 1);
		return definition;
	}

	/**
	 * Reads opcodes until 0: 1 spawn rates (2 shorts), 2 speeds, 3 sizes, 4 lifetimes (2 shorts
	 * each), 5 phi range, 6 theta range (2 shorts), 7 colour minimum and 8 colour range (ARGB ints),
	 * 9 texture (short), 10 cycle length and active threshold (2 shorts), 11 no loop, 12 active before
	 * threshold, 13 uniform colour, 14 force texture, 15 local space, 16 additive, 17 burst count
	 * (byte), 18 fallback id (short), 19 minimum level (byte).
	 */
	final void decode(Buffer buffer) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				minSpawnRate = buffer.getUnsignedShort(false);
				maxSpawnRate = buffer.getUnsignedShort(false);
			} else if (opcode == 2) {
				minSpeed = buffer.getUnsignedShort(false);
				maxSpeed = buffer.getUnsignedShort(false);
			} else if (opcode == 3) {
				minSize = buffer.getUnsignedShort(false);
				maxSize = buffer.getUnsignedShort(false);
			} else if (opcode == 4) {
				minLifetime = buffer.getUnsignedShort(false);
				maxLifetime = buffer.getUnsignedShort(false);
			} else if (opcode == 5) {
				minPhi = buffer.getUnsignedShort(false);
				maxPhi = buffer.getUnsignedShort(false);
			} else if (opcode == 6) {
				minTheta = buffer.getUnsignedShort(false);
				maxTheta = buffer.getUnsignedShort(false);
			} else if (opcode == 7) {
				int colour = buffer.getInt((byte) 120);
				minAlpha = colour >>> 24;
				minRed = colour >> 16 & 0xff;
				minGreen = colour >> 8 & 0xff;
				minBlue = colour & 0xff;
			} else if (opcode == 8) {
				int range = buffer.getInt((byte) 120);
				alphaRange = range >>> 24;
				redRange = range >> 16 & 0xff;
				greenRange = range >> 8 & 0xff;
				blueRange = range & 0xff;
			} else if (opcode == 9) {
				textureId = buffer.getUnsignedShort(false);
				if (textureId == 65535) {
					textureId = -1;
				}
			} else if (opcode == 10) {
				cycleLength = buffer.getUnsignedShort(false);
				activeThreshold = buffer.getUnsignedShort(false);
			} else if (opcode == 11) {
				loops = false;
			} else if (opcode == 12) {
				activeBeforeThreshold = true;
			} else if (opcode == 13) {
				uniformColour = true;
			} else if (opcode == 14) {
				forceTexture = true;
			} else if (opcode == 15) {
				localSpace = true;
			} else if (opcode == 16) {
				additiveBlend = true;
			} else if (opcode == 17) {
				burstCount = buffer.getUnsignedByte(255);
			} else if (opcode == 18) {
				fallbackId = buffer.getUnsignedShort(false);
				if (fallbackId == 65535) {
					fallbackId = -1;
				}
			} else if (opcode == 19) {
				minimumLevel = buffer.getUnsignedByte(255);
			} else {
				return;
			}
		}
	}
}

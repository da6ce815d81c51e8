/**
 * Fills each row of a monochrome texture with integer hash noise of shared per-column and per-row
 * coordinates, computed only while the row cache is dirty. The class also holds unrelated static
 * helpers: a library-name check, a bit-flag test, and spawnSprite, which builds a positional
 * AnimationState from an object, an npc or a player and hands it to the matching update queue or
 * registry.
 */
final class NoiseOperation extends TextureOperation {
	static int spawnCount;
	static int lineCount;
	static int noiseCount;
	static int nameCount;
	static int flagCount;
	static int spareCount;
	static int baseIndex;

	static byte byteValue;
	static int[] hashTable = new int[2048];
	static GroupCache groupCache;
	static LinkedNodeTable linkedNodeTable;
	static int[] baseIndices;
	static SoundStream soundStream;

	static {
		linkedNodeTable = new LinkedNodeTable(4);
		baseIndex = 0;
		baseIndices = new int[] { 28, 35, 40, 44 };
	}

	static final boolean isKnownName(byte mode, String name) {
		// Modes of -102 or above return true without consulting the registry; only lower modes
		// look the name up in the loaded libraries.
		nameCount++;
		if (mode >= -102)
			return true;
		return LibraryRegistry.libraries.containsKey(name);
	}

	/**
	 * Only the -12345 token is accepted; the result is true when bit 7 or bit 8 of value is set,
	 * e.g. 0x80 or 0x100 give true and 0x7f gives false.
	 */
	static final boolean checkFlags(int amount, int token, int value) {
		if (token != -12345)
			return false;
		flagCount++;
		if ((value & 0x180) == 0)
			return false;
		return true;
	}

	static final void spawnSprite(int localZ, Player actor, int localX, int localY, byte fluff,
			ObjectDefinition2 objectDef, int orientation, Npc npc) {
		try {
			if (fluff > -105)
				spareCount = 119;
			spawnCount++;
			AnimationState sound = new AnimationState();
			// Every shift in this method is by 9 once Java masks the count to five bits, so tile
			// coordinates, sizes and ranges become units of 512; addition binds before shifting,
			// so localX plus a size is scaled as a whole.
			sound.minX = localX << 1066334025;
			sound.plane = localY;
			sound.minZ = localZ << 758769769;
			// One source is used, checked in the order object, npc, player; when all three are
			// null the new state is not queued anywhere.
			if (objectDef == null) {
				if (npc != null) {
					sound.npc = npc;
					LocDefinition locDefinition = npc.definition;
					// A morphing npc is resolved through the varbit manager first; if that yields
					// null, only the npc and morphing flag are set, yet the state is still queued.
					if (locDefinition.childIds != null) {
						sound.morphing = true;
						locDefinition = locDefinition.resolveChild((byte) -76, DefinitionCache2.varBitManager);
					}
					if (locDefinition != null) {
						sound.maxX = localX - -locDefinition.size << 536400137;
						sound.maxZ = localZ + locDefinition.size << 984783529;
						sound.soundId = ViewportController.getSequenceId(npc, -1);
						sound.range = locDefinition.soundFlags << -1264694167;
						sound.looped = locDefinition.loopSound;
						sound.pitch = locDefinition.modelHeightScale;
						sound.volume = locDefinition.alphaLevel;
						sound.speed = locDefinition.boundsWidth;
					}
					AnimationUpdater.nodes.addLast(sound, 1);
				} else if (actor != null) {
					sound.player = actor;
					sound.maxZ = localZ + actor.getBaseHeight((byte) -27) << 112317417;
					sound.maxX = localX + actor.getBaseHeight((byte) -27) << 1997993449;
					sound.soundId = BitUtils.getSoundId(actor, -1);
					sound.looped = actor.appearanceFlag;
					sound.range = actor.transformFlag << -738839703;
					sound.speed = 256;
					sound.volume = actor.alpha;
					sound.pitch = 256;

					SoundRegistry.playerSounds.put(actor.index, sound, (byte) -97);
				}
			} else {
				sound.objectDefinition = objectDef;

				int sizeX = objectDef.tileWidth;
				int sizeY = objectDef.ambientScale;
				// For orientations 1 and 3 the two footprint sizes swap, e.g. a 2 by 1 object
				// covers 1 by 2 tiles.
				if (orientation == 1 || orientation == 3) {
					sizeX = objectDef.ambientScale;
					sizeY = objectDef.tileWidth;
				}

				sound.maxX = localX + sizeX << -44371895;
				sound.maxDelay = objectDef.randomMax;
				sound.range = objectDef.childCount << -1215431511;
				sound.volume = objectDef.soundVolume;
				sound.speed = objectDef.soundSpeed;
				sound.soundIds = objectDef.extraIds;
				sound.looped = objectDef.soundLooped;
				sound.maxZ = localZ - -sizeY << -791084375;
				sound.pitch = objectDef.soundPitch;
				sound.minDelay = objectDef.randomMin;
				sound.shuffled = objectDef.soundShuffled;
				sound.soundId = objectDef.transformIndex;
				if (objectDef.childIds != null) {
					sound.morphing = true;
					sound.updateFrame(102);
				}
				// The first delay is drawn from [minDelay, maxDelay), e.g. 100 and 300 give a
				// value from 100 to 299; equal bounds give exactly minDelay.
				if (sound.soundIds != null)
					sound.delay = (int) (Math.random() * (sound.maxDelay - sound.minDelay)) + sound.minDelay;
				FrameUpdater.nodes.addLast(sound, 1);
			}
		} catch (RuntimeException e) {
			// Failures are rethrown through ErrorReporter with the call's arguments, nulls shown
			// as null and objects as {...}.
			throw ErrorReporter.wrap(e,
					"ro.C(" + localZ + ',' + (actor != null ? "{...}" : "null") + ',' + localX + ',' + localY + ','
							+ fluff + ',' + (objectDef != null ? "{...}" : "null") + ',' + orientation + ','
							+ (npc != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Nulls the static tables, caches and stream; any later use of these statics needs them
	 * assigned again first.
	 */
	public static void clearStatics(byte mode) {
		soundStream = null;
		hashTable = null;
		baseIndices = null;
		groupCache = null;
		linkedNodeTable = null;
		if (mode != -9)
			hashTable = null;
	}

	public NoiseOperation() {
		super(0, true);
	}

	@Override
	final int[] generateLine(int row, byte dummy) {
		lineCount++;
		int[] buffer = monoCache.row(row);
		if (monoCache.dirty) {
			// The row coordinate is fetched once per row; each column pairs it with its own
			// coordinate from the shared column table.
			int rowCoord = EffectEntry.rowCoords[row];
			for (int column = 0; column < Display.width; column++)
				buffer[column] = hashNoise(CosTable.columnCoords[column], rowCoord, (byte) -67) % 4096;
		}
		int guard = 66 / ((-27 + dummy) / 49);
		return buffer;
	}

	// Integer hash noise of the coordinate pair, scaled to 0..4096
	private final int hashNoise(int x, int y, byte dummy) {
		noiseCount++;
		// n = x + 57y, then n is XORed with itself shifted left by one (the count masks to 1). The
		// cubic product is masked to 0..2^31-1 and divided by 262144 to give 0..8191, so the
		// result spans -4095..4096; the % 4096 in generateLine keeps the sign and turns 4096 into
		// 0.
		int n = x - -(y * 57);
		if (dummy != -67)
			clearStatics((byte) 51);
		n = n << -1643048127 ^ n;
		return 4096 - ((n * (n * n * 15731 - -789221) - -1376312589) & 0x7fffffff) / 262144;
	}
}

/**
 * Keeps variable values per varp index and reads and writes varbits, which are bit ranges
 * lowBit..highBit inside one varp. values holds current values and pendingValues holds staged
 * ones. varCache maps each touched index to a TimedVarNode whose expiry packs a time in its low 62
 * bits plus a flag in bit 62 that tells pollExpiredVar to copy the pending value into values.
 * Static helpers decode a stored login token and interpolate actor movement.
 */
final class VarBitManager implements VarProvider {
	private LinkedNodeTable varCache = new LinkedNodeTable(128);
	static int expiryPolls;
	static int varpReads;
	private int[] pendingValues;
	static int motionUpdates;
	static int storeCount;
	int[] values;
	static int configLoads;
	static int restoreCount;
	static int varbitReads;
	static int setBitCount;
	static int cacheResets;
	static int markCount;
	static int spareCount;

	static final void loadLinkedConfig(byte b) {
		configLoads++;
		LoginState.pendingIndex = -1;
		ConnectionMode.unusedCalls = 1;
		long l = 0L;
		if (DefinitionCache.encodedToken != null) {
			Buffer tokenBuffer = (new Buffer(Base64Codec
					.decodeBase64(VorbisStreamDecoder.decodeUrl((byte) -34, DefinitionCache.encodedToken), 5518)));
			long nameHash = tokenBuffer.getLong(215350688);
			FontCacheBank.sessionKey = tokenBuffer.getLong(215350688);
			if (b <= -122)
				LoginHandler.begin(-1591,
						NameCodec.longToName(0, nameHash), true, "");
		} else
			QuadFace.setDisplayOffset(114, 35);
	}

	final void setBitVar(int id, int value, int check) {
		setBitCount++;
		VarbitDefinition definition = SceneUtil.aTypeMap.getDefinition(29581, id);
		int varpIndex = definition.varpIndex;
		int lowBit = definition.lowBit;
		int highBit = definition.highBit;
		int mask = BitMasks.masks[highBit - lowBit];
		// Values below 0 or above mask become 0. For a mask of 7 and lowBit 4, value 5 becomes
		// 0x50 and replaces bits 4..6 of the pending value, keeping the other bits.
		if (~value > -1 || value > mask)
			value = 0;
		if (check == 4733) {
			int shiftedMask = mask << lowBit;
			markVarDirty((byte) 34, shiftedMask & value << lowBit | pendingValues[varpIndex] & ~shiftedMask, varpIndex);
		}
	}

	final void resetVarCache(int i) {
		for (int index = 0; index < FloatHolderC.varpDefinitions.count; index++) {
			HealthBarDefs healthbardefs = FloatHolderC.varpDefinitions
					.get(44, index);
			// Only varps whose definition has pendingId 0 are zeroed, and null definitions are
			// skipped; the new varCache then drops every scheduled node.
			if (healthbardefs != null && healthbardefs.pendingId == 0) {
				pendingValues[index] = 0;
				values[index] = 0;
			}
		}
		if (i >= -71)
			values = null;
		cacheResets++;
		varCache = new LinkedNodeTable(128);
	}

	// interpolates the position between the start and end of a forced move
	static final void updateActorMotion(Actor entity, int i) {
		motionUpdates++;
		int interpolate = 0;
		// ~a != ~b means a != b, and ~animationDelay == -1 means animationDelay == 0. While an
		// undelayed animation runs before the end cycle, the position moves only if flagD is set
		// or the current frame's duration is used up; in every other case it moves.
		if (~ClientRefImpl.baseOffset != ~entity.moveEndCycle
				&& entity.animationId != -1
				&& ~entity.animationDelay == -1) {
			ModelOpcodeDecoder modelopcodedecoder = (GraphicsState.cache
					.getMapDefinition(entity.animationId, -120));
			if (modelopcodedecoder.flagD
					|| (modelopcodedecoder.frameDurations[entity.animationFrame]
							< 1 + entity.animationCycle))
				interpolate = 1;
		} else
			interpolate = 1;
		// result unused; throws when the divisor rounds to zero
		int unused = 30 / ((-39 - i) / 43);
		if (interpolate != 0) {
			// This is linear interpolation between coordinates of 512*tile + 256*baseHeight;
			// elapsed 0 gives the start and elapsed == duration gives the end. For example, tile 3
			// with base height 1 gives 1792.
			int duration = -entity.moveStartCycle
					+ entity.moveEndCycle;
			int elapsed = -entity.moveStartCycle
					+ ClientRefImpl.baseOffset;
			int startX = (512 * entity.moveStartX
					- -(entity.getBaseHeight((byte) -27) * 256));
			int startY = (512 * entity.moveStartY
					+ 256 * entity.getBaseHeight((byte) -27));
			int endX = (512 * entity.moveEndX
					+ 256 * entity.getBaseHeight((byte) -27));
			entity.worldY = (((512 * entity.moveEndY
					+ 256 * entity.getBaseHeight((byte) -27)) * elapsed)
					+ (-elapsed + duration) * startY) / duration;
			entity.worldX = (endX * elapsed + (-elapsed + duration) * startX) / duration;
		}
		entity.pathLength = 0;
		// Directions 0, 1, 2 and 3 map to orientations 8192, 12288, 0 and 4096.
		if (~entity.moveDirection == -1)
			entity.setOrientation(31, 8192, false);
		if (entity.moveDirection == 1)
			entity.setOrientation(71, 12288, false);
		if (entity.moveDirection == 2)
			entity.setOrientation(60, 0, false);
		if (entity.moveDirection == 3)
			entity.setOrientation(79, 4096, false);
	}

	public VarBitManager() {
		// Both arrays are sized from the definition count at construction.
		values = new int[FloatHolderC.varpDefinitions.count];
		pendingValues = new int[FloatHolderC.varpDefinitions.count];
	}

	final int pollExpiredVar(int i, boolean bool) {
		expiryPolls++;
		long now = SystemUtils.currentTime((byte) 95);
		TimedVarNode node = (bool
				? (TimedVarNode) varCache.getFirst(false)
				: ((TimedVarNode) (varCache.advance(i ^ 0x328a))));
		for (; node != null;
				node = (TimedVarNode) varCache.advance(12938)) {
			// ~now < ~t means now > t, so a node expires once the current time passes its stored
			// time. A flagged node copies pending into values and returns its index, one per call;
			// an unflagged node is just unlinked.
			if (~now < (~(0x3fffffffffffffffL & node.expiry))) {
				if ((0x4000000000000000L & node.expiry) != 0L) {
					int index = (int) node.key;
					values[index] = pendingValues[index];
					node.unlink((byte) -50);
					return index;
				}
				node.unlink((byte) -81);
			}
		}
		if (i != 0)
			markVarDirty((byte) 26, 49, 91);
		return -1;
	}

	final void restoreVarBit(boolean bool, int value, int id) {
		restoreCount++;
		if (!bool)
			pollExpiredVar(-118, false);
		VarbitDefinition definition = (SceneUtil.aTypeMap.getDefinition
				(29581, id));
		int varpIndex = definition.varpIndex;
		int lowBit = definition.lowBit;
		int highBit = definition.highBit;
		int mask = BitMasks.masks[-lowBit + highBit];
		// ~value < ~mask means value > mask, the same 0..mask check as setBitVar, but the merge is
		// into values.
		if (~value > -1 || ~value < ~mask)
			value = 0;
		int shiftedMask = mask << lowBit;
		storeVarValue(0, (value << lowBit & shiftedMask
				| values[varpIndex] & ~shiftedMask), varpIndex);
	}

	final void markVarDirty(byte b, int value, int index) {
		pendingValues[index] = value;
		markCount++;
		// result unused; throws when the divisor rounds to zero
		int unused = -25 % ((b - -55) / 42);
		TimedVarNode node
				= ((TimedVarNode) (varCache.get((index), 0)));
		if (node == null) {
			TimedVarNode created
					= new TimedVarNode(4611686018427387905L);
			varCache.put(index, created, (byte) -98);
		} else if (~node.expiry != -4611686018427387906L)
			node.expiry
					= (0x4000000000000000L
					   | (500L + SystemUtils.currentTime((byte) 119)));
	}

	final void storeVarValue(int i, int value, int index) {
		values[index] = value;
		storeCount++;
		TimedVarNode node
				= ((TimedVarNode) ((varCache.get(index, i))));
		if (node == null) {
			TimedVarNode created
					= new TimedVarNode(500L + (SystemUtils.currentTime
								     ((byte) 65)));
			varCache.put(index, created, (byte) -124);
		} else
			node.expiry
				= 500L + (SystemUtils.currentTime((byte) 127));
	}

	@Override
	public final int getVarp(int i, int index) {
		varpReads++;
		if (i != 2)
			return -58;
		return values[index];
	}

	@Override
	public final int getVarbit(int i, int id) {
		varbitReads++;
		VarbitDefinition definition = (SceneUtil.aTypeMap.getDefinition
				(29581, id));
		int varpIndex = definition.varpIndex;
		if (i != 0)
			return -108;
		int lowBit = definition.lowBit;
		int highBit = definition.highBit;
		int mask = BitMasks.masks[-lowBit + highBit];
		return mask & values[varpIndex] >> lowBit;
	}

	static {
		motionUpdates = 0;
		storeCount = 0;
		configLoads = 0;
		restoreCount = 0;
		varbitReads = 0;
		setBitCount = 0;
		cacheResets = 0;
		markCount = 0;
	}
}

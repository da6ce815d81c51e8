final class AnimationState extends LinkedNode {

	static ServerChannel channel = new ServerChannel("WTRC", "office", "_rc", 1);

	static int resetCount;
	static int updateCount;
	static int interpCount;
	static int spareValue;
	static int lookupCount;
	boolean flipX;
	boolean reversed;
	boolean dirty;
	PlaybackNode pendingLink;
	PlaybackNode activeLink;
	SampleNode subA;
	SampleNode subB;
	ChannelNode nodeA;
	ChannelNode nodeB;
	VariantDefinition objectDef;
	SequenceEntity sequenceEntity;
	ActorEntity actorEntity;
	int scaleX;
	int rotation;
	int tilt;
	int heightOffset;
	int depthOffset;
	int spareCount;
	int spareTick = 0;
	int scaleY;
	int spareIndex;
	int spareLevel;
	int currentId;
	int spareOffset;
	int spareA;
	int spareB;
	int[] extraIds;

	/**
	 * Dot product of the first three entries of matrix row var2 with (var4, var3, var1) in that
	 * order. The row is fetched before the var0 check, so an out-of-range var2 throws even when
	 * var0 is not -60.
	 */
	static final float interpolateMatrix(byte var0, float var1, int var2, float var3, float var4) {
		interpCount++;
		float[] var5 = CornerSet.matrices[var2];
		if (var0 != -60) {
			return 0.5128761F;
		}

		return var5[0] * var4 + var5[1] * var3 + var5[2] * var1;
	}

	static final LocType findCachedEntry(LocType var0, int var1) {
		lookupCount++;
		if (var1 <= 29) {
			channel = null;
		}

		// A linkedId other than -1 is looked up directly.
		if (~var0.linkedId != 0) {
			LocType var4 = CachedEntryLoader.getCachedEntry(5025, var0.linkedId);
			return var4;
		} else {
			// The shift distance reduces to 16 mod 32, so the key is the top half; for example,
			// 0x00030005 gives 3. The first list entry with that keyValue wins, and no match
			// returns null.
			int var2 = var0.cacheKey >>> 81863280;
			NodeCursor var3 = new NodeCursor(CacheListHolder.cacheList);

			for (CachedEntry var5 = (CachedEntry) var3.firstNode(2431); var5 != null; var5 = (CachedEntry) var3.nextNode(-1)) {
				if (~var2 == ~var5.keyValue) {
					LocType var6 = CachedEntryLoader.getCachedEntry(5025, (int) var5.idKey);
					return var6;
				}
			}

			return null;
		}
	}

	public static void releaseStatics(int var0) {
		channel = null;
		if (var0 < 75) {
			channel = null;
		}
	}

	/**
	 * Does nothing when the pending message is empty, and pendingMessage must be non-null. It is
	 * cleared to "" only after being echoed and sent.
	 */
	static final void flushPendingMessage(byte var0, boolean var1) {
		resetCount++;
		if (var0 != -75) {
			spareValue = -109;
		}

		if (~ByteReader.pendingMessage.length() != -1) {
			ConsoleOutput.addMessage(63, "--> " + ByteReader.pendingMessage);
			ChatConsole.sendLine(var1, ByteReader.pendingMessage, false, (byte) 77);
			ByteReader.pendingMessage = "";
			IdleEffect.idleTicks = 0;
			ValueStateHistory.historyIndex = 0;
		}

	}

	/**
	 * objectDef takes priority over sequenceEntity, which takes priority over actorEntity. With
	 * none set, nothing changes.
	 */
	final void updateFrame(int var1) {
		updateCount++;
		int var2 = this.currentId;
		boolean var3 = this.reversed;
		if (this.objectDef == null) {
			if (this.sequenceEntity != null) {
				int var4 = SequenceLookup.getSequenceId(this.sequenceEntity, -1);
				// The sequence source refreshes only when its id changes.
				if (~var2 != ~var4) {
					this.currentId = var4;
					LocDefinition var5 = this.sequenceEntity.locDefinition;
					if (var5.extraChildIds != null) {
						var5 = var5.resolveChild((byte) -76, DefinitionResolver.resolveContext);
					}

					// A missing child falls back to scale 256 with no rotation or tilt.
					if (var5 == null) {
						this.scaleX = 256;
						this.rotation = 0;
						this.tilt = 0;
						this.reversed = this.sequenceEntity.locDefinition.swapped;
						this.scaleY = 256;
					} else {
						this.tilt = var5.alphaLevel;
						this.reversed = var5.swapped;
						// The shift reduces to 9, so rotation is the step count times 512.
						this.rotation = var5.rotationSteps << 1463326857;
						this.scaleY = var5.scaleY;
						this.scaleX = var5.modelHeightScale;
					}
				}
			} else if (this.actorEntity != null) {
				this.currentId = BitUtils.getSequenceIdFromActor(this.actorEntity, -1);
				this.tilt = this.actorEntity.alpha;
				this.scaleY = 256;
				this.rotation = this.actorEntity.transformFlag << 2018861129;
				this.scaleX = 256;
				this.reversed = this.actorEntity.translucent;
			}
		} else {
			VariantDefinition var6 = this.objectDef.getChild((byte) -120, DefinitionResolver.resolveContext);
			if (var6 != null) {
				this.currentId = var6.modelId;
				this.extraIds = var6.modelIds;
				this.tilt = var6.yaw;
				this.depthOffset = var6.scaleX;
				this.heightOffset = var6.offsetX;
				this.reversed = var6.visible;
				this.flipX = var6.solid;
				this.scaleY = var6.scaleZ;
				this.rotation = var6.colorShift << -406903511;
				this.scaleX = var6.alpha;
			} else {
				this.reversed = false;
				this.extraIds = null;
				this.depthOffset = 0;
				this.scaleX = 256;
				this.scaleY = 256;
				this.heightOffset = 0;
				this.rotation = 0;
				this.tilt = 0;
				this.flipX = false;
				this.currentId = -1;
			}
		}

		// A change of id or of reversed releases the loaded link so it is rebuilt for the new
		// state.
		if ((~var2 != ~this.currentId || (!var3 ? 1 : 0) != (!this.reversed ? 1 : 0)) && this.activeLink != null) {
			CacheLoader.loader.release(this.activeLink);
			this.activeLink = null;
			this.subB = null;
			this.nodeA = null;
		}

		if (var1 <= 92) {
			this.updateFrame(55);
		}

	}

	public AnimationState() {
	}
}

/**
 * A sound that a location, an npc or a player makes around itself (first-commit names AmbientSound,
 * AnimatedNode, PendingEntry): the area it covers (minX..maxX by minZ..maxZ on plane, in world
 * units), its hearing range, the sound (or the list it picks from), its volume, pitch and speed,
 * the delay between plays and the streams playing it. updateFrame re-reads the sound from a
 * definition that changes with the game state.
 */
final class AnimationState extends LinkedNode {
	int minX;
	int minZ;
	int maxX;
	int maxZ;
	int plane;
	int delay;
	/** True when the definition has children chosen by the game state. */
	boolean morphing;
	/** Set while the sound plays, cleared when it is stopped. */
	boolean active = true;

	static ServerChannel channel = new ServerChannel("WTRC", "office", "_rc", 1);

	static int resetCount;
	static int updateCount;
	static int interpCount;
	static int spareValue;
	static int lookupCount;
	boolean shuffled;
	boolean looped;
	boolean dirty;
	AudioStream secondRequest;
	AudioStream firstRequest;
	SoundSample subA;
	SoundSample subB;
	AudioStream nodeA;
	AudioStream nodeB;
	ObjectDefinition2 objectDefinition;
	Npc npc;
	Player player;
	int pitch;
	int range;
	int volume;
	int maxDelay;
	int minDelay;
	int spareCount;
	int spareTick = 0;
	int speed;
	int spareIndex;
	int spareLevel;
	int soundId;
	int spareOffset;
	int spareA;
	int spareB;
	int[] soundIds;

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
			LocType var4 = WeightedNoiseRenderer.getCachedEntry(5025, var0.linkedId);
			return var4;
		} else {
			// The shift distance reduces to 16 mod 32, so the key is the top half; for example,
			// 0x00030005 gives 3. The first list entry with that keyValue wins, and no match
			// returns null.
			int var2 = var0.cacheKey >>> 81863280;
			NodeCursor var3 = new NodeCursor(EntryRegistry.entries);

			for (TableEntry var5 = (TableEntry) var3.firstNode(2431); var5 != null; var5 = (TableEntry) var3.nextNode(-1)) {
				if (~var2 == ~var5.entryId) {
					LocType var6 = WeightedNoiseRenderer.getCachedEntry(5025, (int) var5.key);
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
			ChatConsole.submitCommand(var1, ByteReader.pendingMessage, false, (byte) 77);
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
		int var2 = this.soundId;
		boolean var3 = this.looped;
		if (this.objectDefinition == null) {
			if (this.npc != null) {
				int var4 = ViewportController.getSequenceId(this.npc, -1);
				// The sequence source refreshes only when its id changes.
				if (~var2 != ~var4) {
					this.soundId = var4;
					LocDefinition var5 = this.npc.definition;
					if (var5.childIds != null) {
						var5 = var5.resolveChild((byte) -76, DefinitionCache2.varBitManager);
					}

					// A missing child falls back to scale 256 with no rotation or tilt.
					if (var5 == null) {
						this.pitch = 256;
						this.range = 0;
						this.volume = 0;
						this.looped = this.npc.definition.loopSound;
						this.speed = 256;
					} else {
						this.volume = var5.alphaLevel;
						this.looped = var5.loopSound;
						// The shift reduces to 9, so range is the range in tiles times 512.
						this.range = var5.soundFlags << 1463326857;
						this.speed = var5.boundsWidth;
						this.pitch = var5.modelHeightScale;
					}
				}
			} else if (this.player != null) {
				this.soundId = BitUtils.getSoundId(this.player, -1);
				this.volume = this.player.alpha;
				this.speed = 256;
				this.range = this.player.transformFlag << 2018861129;
				this.pitch = 256;
				this.looped = this.player.appearanceFlag;
			}
		} else {
			ObjectDefinition2 var6 = this.objectDefinition.getChild((byte) -120, DefinitionCache2.varBitManager);
			if (var6 != null) {
				this.soundId = var6.transformIndex;
				this.soundIds = var6.extraIds;
				this.volume = var6.soundVolume;
				this.minDelay = var6.randomMin;
				this.maxDelay = var6.randomMax;
				this.looped = var6.soundLooped;
				this.shuffled = var6.soundShuffled;
				this.speed = var6.soundSpeed;
				this.range = var6.childCount << -406903511;
				this.pitch = var6.soundPitch;
			} else {
				this.looped = false;
				this.soundIds = null;
				this.minDelay = 0;
				this.pitch = 256;
				this.speed = 256;
				this.maxDelay = 0;
				this.range = 0;
				this.volume = 0;
				this.shuffled = false;
				this.soundId = -1;
			}
		}

		// A change of id or of looped releases the playing stream so it is restarted for the new
		// state.
		if ((~var2 != ~this.soundId || (!var3 ? 1 : 0) != (!this.looped ? 1 : 0)) && this.firstRequest != null) {
			CacheLoader.mixer.remove(this.firstRequest);
			this.firstRequest = null;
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

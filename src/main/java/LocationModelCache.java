/**
 * Caches decoded location definitions and the models built from them, keyed by id, and offers
 * static helpers that send player actions, play frame sounds and set up rendering.
 * getCachedSequence loads a definition from the group cache on a miss, decodes it, recursively
 * links the definitions named by its frame ids and stores it in extraCache. buildModel first
 * probes modelCache through getCachedModel, then picks a definition, possibly a threshold
 * replacement, builds vertex data and rasterizes it. Each cache is guarded by synchronizing on the
 * cache object itself. The lowDetail flag shapes decoded entries, so changing it goes through
 * reset, which drops everything built under the old setting.
 */
final class LocationModelCache {

	static int initCount;
	static int buildCount;
	static int renderCount;
	static int requestCount;
	static int sequenceCount;
	static int levelCount;
	static int unusedCountA;
	static int flushCount;
	static int clearCount;
	static int overlayCount;
	static int flagCount;
	static int resetCacheCount;
	static int removeCount;
	static int soundCount;
	static int resetCount;
	static int actionCount;
	static int overlayMode;

	/**
	 * Looks up a player other than the local one by case-insensitive name and queues one outgoing
	 * packet whose type and field order depend on uid. If no player matches, it posts a local
	 * message made of a localized prefix followed by the name.
	 */
	static final void sendPlayerAction(byte signed, String string, int uid) {
		actionCount++;
		int count = ClientState.playerCount;
		int[] indices = PlayerList.playerIndices;
		if (signed <= 114) {
			unusedCountA = -51;
		}
		int found = 0;
		// The complemented comparison is id < count, so only the first playerCount slots of the
		// index list are walked.
		for (int id = 0; ~id > ~count; id++) {
			Player entry = PlayerList.players[indices[id]];
			if (null != entry && entry != LocalPlayerHolder.localPlayer && null != entry.name
					&& entry.name.equalsIgnoreCase(string)) {
				found = 1;
				// ~uid != -2 means uid != 1, so uid 1 takes the else branch, and the inner ~uid
				// tests pick 4 and 5. uid 6 and 7 follow. Any other value sends nothing but still
				// counts as found, which suppresses the not-found message.
				if (~uid != -2) {
					if (~uid == -5) {
						MoveStats.count++;
						// Each packet carries the player's slot index from indices, not the list
						// position. The variants differ only in packet type, in the byte and short
						// encodings, and in their order.
						OutgoingEntry task = NodeQueue.createSoundEntry(ActionRegistryB.actionType4, true,
								SessionState.current);
						task.buffer.putByteNegate(111955568, 0);
						task.buffer.putShort(indices[id], (byte) 123);
						RenderState2.finishPendingTask(task, -7);
					} else if (~uid == -6) {
						ValueStateSub21.unusedCalls++;
						OutgoingEntry task = NodeQueue.createSoundEntry(ActionRegistryC.actionType5, true,
								SessionState.current);
						task.buffer.putByteAdd128((byte) -110, 0);
						task.buffer.putShortSimple((byte) 106, indices[id]);
						RenderState2.finishPendingTask(task, -24);
					} else if (uid == 6) {
						ActionStatsB.count++;
						OutgoingEntry task = NodeQueue.createSoundEntry(ActionRegistryD.actionType6, true,
								SessionState.current);
						task.buffer.putShort(indices[id], (byte) 120);
						task.buffer.putByte(0, -112);
						RenderState2.finishPendingTask(task, -74);
					} else if (uid == 7) {
						DefinitionCache.resetCount++;
						OutgoingEntry task = NodeQueue.createSoundEntry(TerrainTileRenderer.actionType7, true,
								SessionState.current);
						task.buffer.putShort(indices[id], (byte) 113);
						task.buffer.putByteNegate(111955568, 0);
						RenderState2.finishPendingTask(task, -85);
					}
				} else {
					ActionStatsA.count++;
					OutgoingEntry task = NodeQueue.createSoundEntry(ActionRegistryA.actionType1, true,
							SessionState.current);
					task.buffer.putShortSimple((byte) 106, indices[id]);
					task.buffer.putByteNegated(123, 0);
					RenderState2.finishPendingTask(task, -85);
				}
				// Stops at the first match, so players sharing a name resolve to the earliest
				// index.
				break;
			}
		}
		if (found == 0) {
			StreamCipher.sendMessage(
					AmountUnits.UNITS_D.getText(ClientConfig2.configId, (byte) 82) + string, 4, -128);
		}
	}

	/**
	 * Plays one of the sounds attached to a frame of opcodeDecoder, and only while
	 * TerrainTile.counterB is under 50.
	 */
	static final void playSoundEffect(byte signed, int continuousDistance, ModelOpcodeDecoder opcodeDecoder) {
		int g = -57 / ((33 - signed) / 34);
		soundCount++;
		if (TerrainTile.counterB < 50) {
			// The complemented test means frameSounds.length > continuousDistance, which guards
			// the index before the row is read.
			if (null != opcodeDecoder && null != opcodeDecoder.frameSounds && ~opcodeDecoder.frameSounds.length < ~continuousDistance && null != opcodeDecoder.frameSounds[continuousDistance]) {
				int float3 = opcodeDecoder.frameSounds[continuousDistance][0];
				int soundEffectId = float3 >> 173261864;
				int c = (float3 & 0xec) >> -22974139;
				// With several sounds in the row, a random index is drawn. Index 0 keeps the value
				// derived from element 0, while any other index uses that element directly as the
				// effect id.
				if (opcodeDecoder.frameSounds[continuousDistance].length > 1) {
					int newEffectId = (int) (Math.random() * opcodeDecoder.frameSounds[continuousDistance].length);
					if (~newEffectId < -1) {
						soundEffectId = opcodeDecoder.frameSounds[continuousDistance][newEffectId];
					}
				}
				// 256 is the rate used when either rate array is missing; otherwise
				// ObjectPool.scale picks a value from the frame's min and max rates.
				int sublib2 = 256;
				if (null != opcodeDecoder.maxRates && null != opcodeDecoder.minRates) {
					sublib2 = ObjectPool.scale(opcodeDecoder.minRates[continuousDistance], -19585,
							opcodeDecoder.maxRates[continuousDistance]);
				}
				// altChannel routes the same id, rate and c to VoicePlayer instead of SoundPlayer.
				if (!opcodeDecoder.altChannel) {
					SoundPlayer.play(255, soundEffectId, sublib2, c, (byte) 42, 0);
				} else {
					VoicePlayer.play(0, 255, (byte) -77, soundEffectId, sublib2, false, c);
				}
			}
		}
	}

	/**
	 * Builds 256-entry sine and cosine tables in fixed point scaled by 4096. It does so only when
	 * either table is null, so repeated calls keep the existing arrays.
	 */
	static final void initSineTables(byte signed) {
		int r =  -91 % ((-41 - signed) / 38);
		if (SpriteCache.sinTable == null || ConfigLoader.cosTable == null) {
			SpriteCache.sinTable = new int[256];
			ConfigLoader.cosTable = new int[256];
			for (int a = 0; a < 256; a++) {
				// The angle is a/255 of a full turn, so entries 0 and 255 both hold the zero
				// angle. Entry 64 is about 1.577 rad, which gives sin 4095 after truncation.
				final double d0 = 6.283185307179586D * ((double) a / 255D);
				SpriteCache.sinTable[a] = (int) (4096D * Math.sin(d0));
				ConfigLoader.cosTable[a] = (int) (Math.cos(d0) * 4096D);
			}
		}
		initCount++;
	}

	static final void resetCurrentState() {
		RenderDistance.currentMode = RenderDistance.defaultMode;
	}

	static final void renderOverlay(int signed) {
		// When setting slot 16 reads 1, the second argument is originX plus 256 shifted left;
		// otherwise it is -1.
		DisplayList.renderContext.L(TerrainTileRenderer.clipCount,
				SettingsHolder.settings.slot16Setting.getValue((byte) -123) == 1 ? (Sprite.originX - -256) << 665516130
						: -1,
				0);
		overlayCount++;
		if (signed != -2) {
			overlayMode = 111;
		}
	}

	/**
	 * Only signed 18172 skips the sine-table init. The offset passed on is signed minus 18173, so
	 * 18172 renders with -1, while the alternate flag always renders with 39.
	 */
	static final void renderMap(int signed, RenderContext rasterizer) {
		if (signed != 18172) {
			initSineTables((byte) -123);
		}
		if (!StatusProbe.alternate) {
			MapRenderer.render(signed - 18173, rasterizer);
		} else {
			MapRenderer.render(39, rasterizer);
		}
		renderCount++;
	}

	/**
	 * The single key that getCachedModel reuses for every lookup, so it is written only while the
	 * modelCache lock is held.
	 */
	private CrcKey key;
	private GroupCache groupCache;
	GroupCache fallbackCache;
	/**
	 * Built models keyed by CrcKey, sized 250 in the initializer.
	 */
	ModelKeyCache modelCache;
	private DefinitionLoader definitions;
	/**
	 * Decoded definitions by id, sized 64, filled by getCachedSequence.
	 */
	private LinkedCache extraCache;
	/**
	 * Emptied by setLevel, clearModelCache and reset, and pruned by removeCached.
	 */
	LinkedCache locationCache;
	int count;
	int id;
	int level;
	/**
	 * Read by getCachedSequence: while false, transformable definitions get the shared labels and
	 * localized name, so toggling it requires the caches to be rebuilt.
	 */
	private boolean lowDetail;
	/**
	 * Shared label arrays handed to transformable entries. labelsA holds localized text for this
	 * id in slot 2 and labelsB in slot 4; the other slots are null.
	 */
	private String[] labelsB;
	private String[] labelsA;

	{
		key = new CrcKey();
		modelCache = new ModelKeyCache(250);
		extraCache = new LinkedCache(64);
		locationCache = new LinkedCache(50);
	}

	/**
	 * Stores the loaders and derives count from the reference group cache. Any RuntimeException is
	 * rewrapped with a signature string that shows null arguments as null and others as {...}.
	 */
	LocationModelCache(ConfigLoader2 configLoader, int integer, boolean bool, DefinitionLoader objectModelLoader,
			GroupCache referenceStore, GroupCache fallbackStore) {
		try {
			fallbackCache = fallbackStore;
			lowDetail = bool;
			id = integer;
			definitions = objectModelLoader;
			groupCache = referenceStore;
			if (null == groupCache) {
				count = 0;
			} else {
				// count (of items, 256 to a group) is the last group index times 256 plus that
				// group's file count. 10
				// groups with 40 files in group 9 give 2344. No group cache gives 0.
				int fileGroupId = groupCache.getGroupCount(-125) - 1;
				count = groupCache.getFileCount(0, fileGroupId) + fileGroupId * 256;
			}
			labelsA = (new String[] { null, null, AmountUnits.UNITS_A.getText(id, (byte) 82), null, null });
			labelsB = (new String[] { null, null, null, null,
					AmountUnits.UNITS_B.getText(id, (byte) 82) });
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("qr.<init>(" + (null != configLoader ? "{...}" : "null") + ',' + integer
					+ ',' + bool + ',' + (null != objectModelLoader ? "{...}" : "null") + ','
					+ (null != referenceStore ? "{...}" : "null") + ','
					+ (null != fallbackStore ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * A signed other than -36 also runs renderMap(67, null) before the clear, which builds the
	 * sine tables if they are missing.
	 */
	final void setLevel(byte signed, int level) {
		levelCount++;
		this.level = level;
		synchronized (locationCache) {
			if (signed != -36) {
				renderMap(67, null);
			}
			locationCache.clear((byte) 52);
		}
	}

	/**
	 * Clears the model cache only when signed is 0; any other value just counts the call.
	 */
	final void flushPending(int signed) {
		flushCount++;
		if (signed == 0) {
			synchronized (modelCache) {
				modelCache.clear(true);
			}
		}
	}

	final void setLowDetail(boolean d, int forceLowDetail) {
		flagCount++;
		// Acts only when d differs from the current flag. reset(false) then drops every cache
		// built under the old flag but keeps fallbackCache.
		if (!d == lowDetail) {
			if (forceLowDetail != 0) {
				lowDetail = true;
			}
			lowDetail = d;
			reset(false);
		}
	}

	/**
	 * Returns the definition for id from extraCache, or builds it: raw bytes from groupCache are
	 * decoded, finished, linked to the definitions named by its frame ids, and stored. The build
	 * runs with no cache lock held; only the groupCache read is synchronized.
	 */
	final ExtraSpriteCount getCachedSequence(int signed, int id) {
		sequenceCount++;
		synchronized (extraCache) {
			ExtraSpriteCount entry = (ExtraSpriteCount) extraCache.get(id, -142 + signed);
			if (null != entry) {
				return entry;
			}
		}
		byte[] data;
		synchronized (groupCache) {
			// The id is split into a file index and an entry index within groupCache.
			int fileId = DiscardingStreamDecoder.unsignedShift(id, (byte) 122);
			int entryId = ResourceCache.unsignedByte((byte) -127, id);
			data = groupCache.getFileData(fileId, -23104 ^ signed, entryId);
		}
		
		ExtraSpriteCount entry = new ExtraSpriteCount();
		entry.owner = this;
		entry.id = id;
		entry.labelsA = (new String[] { null, null, AmountUnits.UNITS_A.getText(this.id, (byte) 82), null, null });
		entry.labelsB = (new String[] { null, null, null, null,
				AmountUnits.UNITS_B.getText(this.id, (byte) 82) });
		// Null data leaves the entry with its defaults, but it is still finished, linked and
		// cached.
		if (data != null) {
			entry.decode(107, new Buffer(data));
		}
		if (signed != 256) {
			extraCache = null;
		}
		entry.finish(signed + 1368693730);
		// ~frameIdA != 0 means frameIdA != -1, and -1 marks no link. The linked definitions come
		// from recursive calls with signed 256, so they are cached too.
		if (~entry.frameIdA != 0) {
			entry.linkA((byte) 127, getCachedSequence(256, entry.frameIdB),
					getCachedSequence(256, entry.frameIdA));
		}
		if (-1 != entry.frameIdC) {
			entry.linkB((byte) 121, getCachedSequence(256, entry.frameIdC),
					getCachedSequence(256, entry.frameIdD));
		}
		// In full detail, transformable definitions are rewritten: they take the shared label
		// arrays and a localized name, lose their extras and become invisible.
		if (!lowDetail && entry.transformable) {
			entry.name = AmountUnits.UNITS_C.getText(this.id, (byte) 82);
			entry.labelsB = labelsB;
			entry.visible = false;
			entry.extra = null;
			entry.extraCount = 0;
			entry.labelsA = labelsA;
			if (null != entry.children) {
				// children are kept only if at least one of them has a disabled definition
				boolean keep = false;
				LinkedNode node;
				for (node = entry.children.getFirst(false); node != null; node = entry.children.advance(12938)) {
					ConfigDefinition objectDefinition = definitions.getDefinition(2529, (int) node.key);
					if (!objectDefinition.enabled) {
						keep = true;
					} else {
						node.unlink((byte) 125);
					}
				}
				if (!keep) {
					entry.children = null;
				}
			}
		}
		synchronized (extraCache) {
			extraCache.put(entry, id, 1);
		}
		return entry;
	}

	/**
	 * Empties only locationCache; models and definitions stay cached.
	 */
	final void clearModelCache(int signed) {
		resetCacheCount++;
		synchronized (locationCache) {
			locationCache.clear((byte) -82);
			if (signed != 36) {
				labelsA = null;
			}
		}
	}

	/**
	 * Releases soft-held entries of the definition and location caches and clears all models. Each
	 * cache's lock is taken in turn, not all at once.
	 */
	final void clearAllCaches(int signed) {
		clearCount++;
		synchronized (extraCache) {
			extraCache.removeSoft((byte) 47);
		}
		if (signed != -4375) {
			key = null;
		}
		synchronized (locationCache) {
			locationCache.removeSoft((byte) 47);
		}
		synchronized (modelCache) {
			modelCache.clearAll((byte) 114);
		}
	}

	/**
	 * Fills the shared key with slot, x, tolerance, id, persistence, orientation and whether
	 * modelView is non-null. The fill and the lookup stay under the modelCache lock because the
	 * key object is shared.
	 */
	final AbstractRasterizer getCachedModel(byte signed, int orientation, int x, int id, int tolerance,
			ModelBuilder2 modelView, int persistence, RenderContext rasterizer) {
		try {
			synchronized (modelCache) {
			key.keyA = rasterizer.slotIndex;
			key.keyB = x;
			key.keyC = tolerance;
			key.flag = null != modelView;
			requestCount++;
			key.keyD = id;
			// Any signed other than -83 returns null before keyE and keyF are set, so it never
			// reaches the cache.
			if (signed != -83) {
				return null;
			}
			key.keyE = persistence;
			key.keyF = orientation;
			return (AbstractRasterizer) modelCache.get((byte) -126, key);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("qr.D(" + signed + ',' + orientation + ',' + x + ',' + id + ',' + tolerance + ','
							+ (null != modelView ? "{...}" : "null") + ',' + persistence + ','
							+ (null != rasterizer ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Empties all three caches, each under its own lock; signed true also drops fallbackCache.
	 */
	final void reset(boolean signed) {
		resetCount++;
		synchronized (extraCache) {
			if (signed) {
				fallbackCache = null;
			}
			extraCache.clear((byte) -71);
		}
		synchronized (locationCache) {
			locationCache.clear((byte) -68);
		}
		synchronized (modelCache) {
			modelCache.clear(true);
		}
	}

	/**
	 * Always evicts id from the definition cache, and from the location and model caches only when
	 * signed is false. The early return happens while the locationCache lock is held.
	 */
	final void removeCached(int id, boolean signed) {
		synchronized (extraCache) {
			extraCache.remove(1, id);
		}
		removeCount++;
		synchronized (locationCache) {
			if (signed) {
				return;
			}
			locationCache.remove(1, id);
		}
		synchronized (modelCache) {
			modelCache.removeEntry(id, (byte) -21);
		}
	}

	final AbstractRasterizer buildModel(int orientation, int level, ModelBuilder2 modelView,
			GlobalFlags colorPaletteModifier, int brightness, int rotation, int primaryTint, int secondaryTint,
			boolean bool, RenderContext hintRasterizer, RenderContext rasterizer, boolean smoothShading) {
		try {
			buildCount++;
			// The argument order maps brightness to x, level to id, primaryTint to tolerance and
			// secondaryTint to persistence. The key stored below must use the same mapping, or
			// cached models would never be found.
			AbstractRasterizer firstVisibleRasterizer = getCachedModel((byte) -83, orientation, brightness, level,
					primaryTint, modelView, secondaryTint, rasterizer);
			if (null != firstVisibleRasterizer) {
				return firstVisibleRasterizer;
			}
			ExtraSpriteCount entry = getCachedSequence(256, level);
			if (rotation != -1) {
				renderMap(-16, null);
			}
			// ~orientation < -2 means orientation > 1. The scan keeps the last of the 10 slots
			// whose nonzero threshold is at most orientation. Thresholds {5, 10, 0, ...} with
			// orientation 12 pick replacements[1], with 7 pick replacements[0], and with 3 pick
			// none.
			if (~orientation < -2 && entry.replacements != null) {
				int replacement = -1;
				for (int i = 0; i < 10; i++) {
					if (~orientation <= ~entry.thresholds[i] && ~entry.thresholds[i] != -1) {
						replacement = entry.replacements[i];
					}
				}
				if (-1 != replacement) {
					// rotation + 257 is 256 when rotation is -1, the same value that skips
					// renderMap above.
					entry = getCachedSequence(rotation + 257, replacement);
				}
			}
			int[] vertices = entry.buildModelData(primaryTint, secondaryTint, colorPaletteModifier,
					brightness, rasterizer, modelView, 0, orientation, smoothShading, hintRasterizer);
			// A null result is returned without caching, so the next call retries the build.
			if (vertices == null) {
				return null;
			}
			AbstractRasterizer finalRasterizer;
			// With bool set, the model is built with hintRasterizer and is not cached, since the
			// key records only rasterizer's slot.
			if (bool) {
				finalRasterizer = hintRasterizer.createRasterizerChecked(32, 36, (byte) -48, vertices, 0, 36);
			} else {
				finalRasterizer = rasterizer.createRasterizerChecked(32, 36, (byte) -48, vertices, 0, 36);
			}
			if (!bool) {
				// A fresh key is stored because the shared key field is rewritten on every lookup.
				CrcKey key = new CrcKey();
				key.flag = null != modelView;
				key.keyC = primaryTint;
				key.keyE = secondaryTint;
				key.keyD = level;
				key.keyA = rasterizer.slotIndex;
				key.keyF = orientation;
				key.keyB = brightness;
				modelCache.put(finalRasterizer, key, (byte) -54);
			}
			return finalRasterizer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("qr.G(" + orientation + ',' + level + ',' + (null != modelView ? "{...}" : "null")
							+ ',' + (null != colorPaletteModifier ? "{...}" : "null") + ',' + brightness + ','
							+ rotation + ',' + primaryTint + ',' + secondaryTint + ',' + bool + ','
							+ (null != hintRasterizer ? "{...}" : "null") + ','
							+ (null != rasterizer ? "{...}" : "null") + ',' + smoothShading + ')'));
		}
	}
}

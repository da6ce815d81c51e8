final class DefinitionLoader {
	/** The last link opened in the native browser (BrowserLauncher.openUrl). */
	static String browserUrl;

	private GroupCache	groupCache;
	private LinkedCache	linkedCache	= new LinkedCache(64);
	static int definitionRequests, cacheState, decodeCalls, clearCacheCalls, clearImageCalls, touchCalls, trimCalls, unusedCounter, namedLoadCalls;
	static String pendingName;

	/**
	 * Reads two strings, two ints, a flag byte (1 means true), two unsigned bytes and an entry
	 * count, then one byte and eight unsigned shorts per entry. Any mode but -111 returns null
	 * after the header has been read.
	 */
	static final ShapeCollection decodeDefinition(int id, GroupCache groupCache, int fileId, byte mode) {
		decodeCalls++;
		Buffer buffer = new Buffer(groupCache.getFileData(fileId, -23360, id));
		ShapeCollection definition = new ShapeCollection(id, buffer.getJString(mode ^ 0x6e), buffer.getJString(mode ^ 0x6e), buffer.getInt((byte) 127), buffer.getInt((byte) 127), buffer.getUnsignedByte(255) == 1, buffer.getUnsignedByte(255),
				buffer.getUnsignedByte(255));
		int transformCount = buffer.getUnsignedByte(255);
		if (mode != -111) {
			return null;
		}
		// ~i > ~transformCount is i < transformCount, so a count of 0 adds no entries.
		for (int i = 0; ~i > ~transformCount; i++) {
			definition.actionQueue.addLast(
					new ShapeNode(buffer.getUnsignedByte(255), buffer.getUnsignedShort(false), buffer.getUnsignedShort(false), buffer.getUnsignedShort(false), buffer.getUnsignedShort(false), buffer.getUnsignedShort(false),
							buffer.getUnsignedShort(false), buffer.getUnsignedShort(false), buffer.getUnsignedShort(false)),
					1);
		}
		// Runs after the loop so the bounds cover every entry.
		definition.recomputeBounds((byte) -120);
		return definition;
	}

	final void clearCache(byte mode) {
		int unusedValue = 85 % ((mode - 8) / 34);
		synchronized (linkedCache) {
			linkedCache.clear((byte) 47);
		}
		clearCacheCalls++;
	}

	final void touchCacheEntry(int key, int state) {
		touchCalls++;
		synchronized (linkedCache) {
			if (state != -18328) {
				cacheState = -83;
			}
			linkedCache.age(1, key);
		}
	}

	final void trimCache(boolean keepState) {
		synchronized (linkedCache) {
			linkedCache.removeSoft((byte) 73);
		}
		if (!keepState) {
			cacheState = 17;
		}
		trimCalls++;
	}

	static final void clearCachedImages(int depth) {
		OverlayType.loadingImage = null;
		clearImageCalls++;
		ErrorReporter.textRenderer = null;
		if (depth != 0) {
			clearCachedImages(0);
		}
	}

	/**
	 * An unknown name gives an empty table, and any mode but 1 gives null. Each file holds an int,
	 * an unsigned short and a flag byte.
	 */
	static final ValueTable loadNamedArray(int mode, boolean includeHidden, GroupCache groups, String name) {
		try {
			namedLoadCalls++;
			int groupId = groups.getGroupId(name, -1);
			if (groupId == -1) {
				return new ValueTable(0);
			}
			int[] fileIds = groups.getFileIds(groupId, 0);
			if (mode != 1) {
				return null;
			}
			ValueTable result = new ValueTable(fileIds.length);
			int outIndex = 0;
			int fileIndex = 0;
			// A hidden entry (flag 1) shrinks size instead of filling a slot, so every file is
			// still read once: 5 files with 2 hidden give size 3 after 5 reads.
			while (~outIndex > ~result.size) {
				Buffer buffer = new Buffer(groups.getFileData(groupId, mode ^ 0xffffa4c1, fileIds[fileIndex++]));
				int value = buffer.getInt((byte) 114);
				int shortValue = buffer.getUnsignedShort(false);
				int flag = buffer.getUnsignedByte(255);
				if (!includeHidden && flag == 1) {
					result.size--;
				} else {
					result.values[outIndex] = value;
					result.shortValues[outIndex] = shortValue;
					outIndex++;
				}
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			// The message records only whether object arguments were null, never their contents.
			throw ErrorReporter.wrap(runtimeexception,
					"co.F(" + mode + ',' + includeHidden + ',' + (groups != null ? "{...}" : "null") + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearCachedText(int mode) {
		if (mode != 0) {
			loadNamedArray(21, false, null, null);
		}
		DefinitionLoader.pendingName = null;
	}

	/*
	 * Where the config types are. The first commit names some archives (3 interfaces, 7 models, 8
	 * sprites) and the groups of the config archive each loader reads (1, 11, 33, 34, 36, 46); the
	 * other archive ids and the varp and varbit groups are chosen here, in the usual order of the
	 * archives (the holders GameCaches.assignHolders fills): 0 animation frames, 1 frame bases,
	 * 2 config, 16 locations, 17 enums, 18 NPCs, 19 items, 20 sequences, 24 and 25 quick chat messages.
	 */
	/** The groups of the config archive holding the varp and the varbit definitions. */
	static final int VARP_GROUP = 16, VARBIT_GROUP = 69;
	/** The group of the config archive holding the body kits (CompositeTable). */
	static final int KIT_GROUP = 3;

	/**
	 * The start's link from the open archives (GameCaches.openCaches/processUpdates, which fill
	 * the archive holders) to the config loaders: creates each loader whose archives are open and
	 * stores it where its readers look; once the config archive's index is in, the varp and
	 * varbit tables and the variables (DefinitionCache2.varBitManager) too. Loaders already made
	 * are kept, so it may run every tick; true once every one is made. Nothing is read here but
	 * the config index: the definitions are decoded by id on first use.
	 */
	static final boolean createLoaders() {
		GroupCache config = ArchiveSlot2.archive2;
		GroupCache models = GameCaches.archive7;
		GroupCache sprites = AnimFrame.archive8;
		ConfigLoader2 game = ClientState.config;
		int language = ClientConfig2.languageId;
		if (config != null && config.getGroupCount(-126) >= 0) {
			if (ConfigLoader.definitions == null)
				ConfigLoader.definitions = new DefinitionLoader(game, language, config);
			if (MinimapRenderer.sequenceCache == null)
				MinimapRenderer.sequenceCache = new SequenceDefinitionCache(game, language, config);
			if (FloatHolderC.varpDefinitions == null)
				FloatHolderC.varpDefinitions = new VarpDefinitionLoader(config, VARP_GROUP);
			if (SceneUtil.aTypeMap == null)
				SceneUtil.aTypeMap = new VarbitLoader(config, VARBIT_GROUP);
			if (DefinitionCache2.varBitManager == null)
				DefinitionCache2.varBitManager = new VarBitManager();
			if (sprites != null) {
				if (MinimapRenderer.resourceCache == null)
					MinimapRenderer.resourceCache = new ResourceCache(game, language, config, sprites);
				if (MinimapRenderer.objectTypeTable == null)
					MinimapRenderer.objectTypeTable = new ObjectTypeTable(game, language, config, sprites);
				if (ServerChannel.loaders == null)
					ServerChannel.loaders = MinimapRenderer.objectTypeTable;
				if (DecoderLists.configDecoders == null)
					DecoderLists.configDecoders = new ArchiveCache(game, language, config, sprites);
				if (RenderUtil.iconDefinitions == null)
					RenderUtil.iconDefinitions = new DefinitionCache2(game, language, config, sprites);
			}
		}
		if (models != null) {
			// Items (archive 19) read their params' definitions; kits their config group. An item
			// whose file is not in stays undecoded in its cache, so the archive is read whole first.
			if (LocationCacheHolder.locationCache == null && ConfigLoader.definitions != null && CompositeLoader.archive19 != null && CompositeLoader.archive19.isComplete((byte) -27))
				ProviderRegistry.definitions = LocationCacheHolder.locationCache = new LocationModelCache(game, language, ClientMode.members, ConfigLoader.definitions, CompositeLoader.archive19, models);
			if (ProviderRegistry.kits == null && ConfigLoader.definitions != null)
				ProviderRegistry.kits = new CompositeTable(config, KIT_GROUP, models);
			if (MinimapRenderer.objectDefinitionCache == null && ArchiveSlot16.archive16 != null)
				MinimapRenderer.objectDefinitionCache = new ObjectDefinitionLoader(ArchiveSlot16.archive16, models, ClientMode.members, false, 0);
			if (DefinitionStore.npcDefinitions == null && GroupCache.archive18 != null)
				DefinitionStore.npcDefinitions = new DefinitionCache(ModelType.NORMAL, 0, ClientMode.members, GroupCache.archive18, models);
		}
		if (ParamRegistry.params == null && ArchiveSlot17.archive17 != null)
			ParamRegistry.params = new LocationDefinitionCache(game, language, ArchiveSlot17.archive17);
		GroupCache frames = ArchiveSlot0.archive0;
		GroupCache bases = ArchiveSlot1.archive1;
		if (GraphicsState.cache == null && SynthEnvelopeSettings.archive20 != null && frames != null && bases != null) {
			// The sequences' frames and their bases (SkeletonSet reads them from these holders).
			ArchiveRegistry.skeletonArchive = frames;
			BaseArchiveOperation.baseArchive = bases;
			GraphicsState.cache = new ResourceCache2(game, language, SynthEnvelopeSettings.archive20, frames, bases);
		}
		if (TerrainBuilder.archiveEntryLoader == null && (ParticleArchive.archive24 != null || ArchiveSlot25.archive25 != null))
			TerrainBuilder.archiveEntryLoader = new ArchiveEntryLoader(language, ParticleArchive.archive24, ArchiveSlot25.archive25, null);
		return DefinitionCache2.varBitManager != null && RenderUtil.iconDefinitions != null && MinimapRenderer.objectDefinitionCache != null
				&& DefinitionStore.npcDefinitions != null && ParamRegistry.params != null && GraphicsState.cache != null
				&& TerrainBuilder.archiveEntryLoader != null && LocationCacheHolder.locationCache != null && ProviderRegistry.kits != null;
	}

	DefinitionLoader(ConfigLoader2 loader, int unusedInt, GroupCache groupCache) {
		try {
			this.groupCache = groupCache;
			if (this.groupCache != null) {
				this.groupCache.getFileCount(0, 11);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "co.<init>(" + (loader != null ? "{...}" : "null") + ',' + unusedInt + ',' + (groupCache != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The cache lock is not held while the file is read and decoded, and the group cache is read
	 * under its own lock.
	 */
	final ConfigDefinition getDefinition(int offset, int id) {
		definitionRequests++;
		ConfigDefinition cached;
		synchronized (linkedCache) {
			cached = (ConfigDefinition) linkedCache.get(id, -70);
		}
		if (cached != null) {
			return cached;
		}
		byte[] data;
		synchronized (groupCache) {
			data = groupCache.getFileData(11, -23360, id);
		}
		ConfigDefinition created = new ConfigDefinition();
		if (offset != 2529) {
			DefinitionLoader.decodeDefinition(-3, null, 7, (byte) -90);
		}
		// A missing file still yields a default definition, which is cached like a decoded one.
		if (data != null) {
			// With offset 2529 the decoder receives -1.
			created.decode(new Buffer(data), offset - 2530);
		}
		synchronized (linkedCache) {
			linkedCache.put(created, id, 1);
		}
		return created;
	}
}

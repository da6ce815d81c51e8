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
			definition.actionQueue.add(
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
			linkedCache.touch(1, key);
		}
	}

	final void trimCache(boolean keepState) {
		synchronized (linkedCache) {
			linkedCache.trim((byte) 73);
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
			clearCachedImages(82);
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
			linkedCache.put(id, -96, created);
		}
		return created;
	}
}

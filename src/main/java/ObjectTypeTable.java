/**
 * Loads ModelLoader definitions from group 34 of a GroupCache and keeps them in a LinkedCache,
 * each definition linked back to this table. The main cache and a side cache, each starting at 64
 * entries, are guarded by separate lock objects. They are resized, cleared, aged or purged through
 * paired synchronized blocks, while file reads lock the GroupCache itself.
 */
final class ObjectTypeTable {
	/** Per-partition column offsets of the multi-level scene split (RegionBounds sizes it, Renderbuffer nudges buffer[0]). */
	static int[] buffer;
	static BitBuffer	bitBuffer			= new BitBuffer(43, 1);
	static int			clearCalls			= 0;
	static int			resetCalls			= 0;
	static int			resizeCalls			= 0;
	static int			getCalls			= 0;
	static int			kindsCalls			= 0;
	static int			touchCalls			= 0;
	static int			stateCount			= 0;
	static int			stateFlagA			= 0;
	static int			stateFlagB			= 0;
	static int[]		cachedInts;
	private GroupCache	groupCache;
	GroupCache			auxCache;

	final static AlignMode[] getDefaultKinds(int index) {
		kindsCalls++;
		if (index < 57) {
			return null;
		}
		return new AlignMode[] { GraphicsState.alignMode, EventTypeEight.alignMode, ServerEntry.alignMode };
	}

	/**
	 * Returns the tile effect of the label renderer at plane, x, y, or null where that tile has
	 * none.
	 */
	final static TileEffect getTileObject(int plane, int x, int y) {
		SceneLabelRenderer label = SceneTiles.labelRenderers[plane][x][y];
		if (label == null) {
			return null;
		}
		return label.tileEffect;
	}

	public static void releaseStatics(byte mode) {
		cachedInts = null;
		bitBuffer = null;
		if (mode > -24) {
			cachedInts = null;
		}
	}

	private LinkedCache cache = new LinkedCache(64);
	LinkedCache			sideCache	= new LinkedCache(64);
	private final Object	cacheLock		= new Object();
	private final Object	sideCacheLock	= new Object();

	/**
	 * A RuntimeException is rethrown wrapped with the argument list, with non-null objects shown
	 * as "{...}".
	 */
	ObjectTypeTable(ConfigLoader2 configLoader, int count, GroupCache groupCache, GroupCache auxCache) {
		try {
			this.auxCache = auxCache;
			this.groupCache = groupCache;
			this.groupCache.getFileCount(0, 34);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ln.<init>(" + (configLoader != null ? "{...}" : "null") + ',' + count + ','
					+ (groupCache != null ? "{...}" : "null") + ',' + (auxCache != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The main cache is always replaced, dropping its entries; the side cache is replaced only
	 * when threshold exceeds 95.
	 */
	final void resizeCaches(int threshold, int size, int sideSize) {
		resizeCalls++;
		synchronized (cacheLock) {
			cache = new LinkedCache(size);
		}
		if (threshold > 95) {
			synchronized (sideCacheLock) {
				sideCache = new LinkedCache(sideSize);
			}
		}
	}

	/**
	 * Checks the cache under cacheLock, reads the file under the GroupCache lock, then caches the
	 * result; a missing file still yields and caches a default definition.
	 */
	final ModelLoader getDefinition(int id, byte mode) {
		getCalls++;
		if (mode != -1) {
			cachedInts = null;
		}
		ModelLoader cached;
		synchronized (cacheLock) {
			cached = (ModelLoader) cache.get(id, mode ^ 0xffffff87);
		}
		if (cached != null) {
			return cached;
		}
		byte[] data;
		synchronized (groupCache) {
			data = groupCache.getFileData(34, -23360, id);
		}
		ModelLoader definition = new ModelLoader();
		definition.objectTypes = this;
		if (data != null) {
			definition.readOpcodes(new Buffer(data), -99);
		}
		synchronized (cacheLock) {
			cache.put(definition, id, 1);
		}
		return definition;
	}

	final void clearCaches(byte mode) {
		clearCalls++;
		synchronized (cacheLock) {
			if (mode != -84) {
				stateFlagB = 86;
			}
			cache.clear((byte) 105);
		}
		synchronized (sideCacheLock) {
			sideCache.clear((byte) 72);
		}
	}

	final void touchCache(int id, byte mode) {
		touchCalls++;
		synchronized (cacheLock) {
			cache.age(1, id);
			int unused = 41 % ((mode - 45) / 35);
		}
		synchronized (sideCacheLock) {
			sideCache.age(1, id);
		}
	}

	final void removeCached(byte mode) {
		resetCalls++;
		synchronized (cacheLock) {
			cache.removeSoft((byte) 47);
			if (mode != -117) {
				// Java monitors are reentrant, so getDefinition can take cacheLock again here
				// while it is already held.
				getDefinition(47, (byte) -94);
			}
		}
		synchronized (sideCacheLock) {
			sideCache.removeSoft((byte) 47);
		}
	}
}

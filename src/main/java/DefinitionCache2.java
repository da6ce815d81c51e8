/**
 * Loads Definition objects by id from the primary GroupCache, decoding each file's bytes and
 * memoising the result in entriesById. Each cache is guarded by locking on the cache itself.
 * clearCaches, storeEntry and flushCaches apply clear, age and removeSoft to both caches.
 */
final class DefinitionCache2 {

	static VarBitManager varBitManager;
	/** A state step PathFinder.resetState moves on from 5 to 6. */
	static int defaultIndex;
	static MapBounds mapBounds;
	static int clearCount;
	static int storeCount;
	static int flushCount;
	static int getCount;
	static int[] sharedBuffer = new int[1000];
	static Object sharedLock;
	private GroupCache primaryCache;
	GroupCache secondaryCache;

	/**
	 * A check of -91 or more recurses once with -92, which clears the same fields again, so every
	 * field ends null either way.
	 */
	public static void resetShared(int check) {
		mapBounds = null;
		sharedBuffer = null;
		sharedLock = null;
		if (check >= -91) {
			resetShared(-92);
		}
		varBitManager = null;
	}

	LinkedCache entries = new LinkedCache(20);
	private LinkedCache entriesById = new LinkedCache(64);

	DefinitionCache2(ConfigLoader2 configLoader, int index, GroupCache primaryCache, GroupCache secondaryCache) {
		try {
			this.secondaryCache = secondaryCache;
			this.primaryCache = primaryCache;
			this.primaryCache.getFileCount(0, 46);
		} catch (RuntimeException e) {
			// Failures are rethrown wrapped together with the arguments, with object arguments
			// shown only as null or {...}.
			throw ErrorReporter.wrap(e, "sg.<init>(" + (configLoader != null ? "{...}" : "null") + ',' + index + ',' + (primaryCache != null ? "{...}" : "null") + ',' + (secondaryCache != null ? "{...}" : "null") + ')');
		}
	}

	final void clearCaches(byte check) {
		clearCount++;
		synchronized (entriesById) {
			entriesById.clear((byte) -36);
			if (check > -116) {
				primaryCache = null;
			}
		}
		synchronized (entries) {
			entries.clear((byte) -30);
		}
	}

	final void storeEntry(int check, int amount) {
		if (check == 1000) {
			synchronized (entriesById) {
				entriesById.age(1, amount);
			}
			storeCount++;
			synchronized (entries) {
				entries.age(1, amount);
			}
		}
	}

	/**
	 * The memo is keyed by id alone, and on a miss the file bytes are read under the primaryCache
	 * lock.
	 */
	final Definition getDefinition(int group, int id) {
		getCount++;
		Definition definition;
		synchronized (entriesById) {
			definition = ((Definition) entriesById.get(id, -98));
		}
		if (definition != null)
			return definition;
		byte[] data;
		synchronized (primaryCache) {
			data = primaryCache.getFileData(group, -23360, id);
		}
		definition = new Definition();
		definition.owner = this;
		// A missing file still yields an undecoded Definition, which is cached like a decoded one,
		// so the next call for that id returns it without reading again.
		if (data != null)
			definition.decode(new Buffer(data), -18431);
		synchronized (entriesById) {
			entriesById.put(definition, id, 1);
		}
		return definition;
	}

	final void flushCaches(byte check) {
		flushCount++;
		synchronized (entriesById) {
			entriesById.removeSoft((byte) 47);
		}
		synchronized (entries) {
			// Any check other than -15 empties both caches first. clearCaches is given -116, which
			// is not greater than -116, so primaryCache is kept.
			if (check != -15)
				clearCaches((byte) -116);
			entries.removeSoft((byte) 47);
		}
	}

}

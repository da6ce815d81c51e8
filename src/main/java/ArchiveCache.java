/**
 * Caches decoded ConfigDecoder definitions read from a GroupCache, keyed by file id, in a 64-entry
 * primary LinkedCache, next to a 2-entry secondary cache that is flushed, aged and soft-cleared
 * together with it. getDefinition checks the primary cache under its lock, reads and decodes the
 * file bytes from the data group on a miss, and stores the result. The other instance methods
 * maintain both caches, each under its own lock. The static side holds shared scratch arrays and a
 * BitBuffer that releaseStatics nulls, plus call counters, and resetEntries recycles every object
 * in a shared pool.
 */
final class ArchiveCache {

    public static void releaseStatics(boolean release) {
        // Only a true argument nulls the three shared statics; anything that later reads
        // stringCache, bitBuffer or scratchInts must cope with null.
        if (release) {
            stringCache = null;
            bitBuffer = null;
            scratchInts = null;
        }
    }

    static final int checkValue(int i) {
        checkCount++;
        // Any argument other than 16 gives -91; setLimit discards the result, so there the call
        // only bumps checkCount.
        if (i != 16)
            return -91;
        return 16;
    }

    private GroupCache dataGroup;
    GroupCache indexGroup;
    static int flushCount;
    static int checkCount;
    static int sequenceCount;
    ArchiveCache(ConfigLoader2 parent, int mode, GroupCache groupCache,
            GroupCache indexGroup) {
        try {
            this.indexGroup = indexGroup;
            this.dataGroup = groupCache;
            // The returned count is not kept, so this call's only effect is any RuntimeException
            // it throws, which is wrapped below.
            this.dataGroup.getFileCount(0, 33);
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    ("ge.<init>(" + (parent != null ? "{...}" : "null") + ','
                            + mode
                            + ',' + (groupCache != null ? "{...}" : "null")
                            + ',' + (indexGroup != null ? "{...}" : "null")
                            + ')'));
        }
    }
    static int clearCount;

    final void clearAll(int i) {
        clearCount++;
        // Each cache is locked on its own, so the two soft removals are not atomic as a pair.
        synchronized (primaryCache) {
            primaryCache.removeSoft((byte) 47);
        }
        synchronized (secondaryCache) {
            // Any argument of -36 or more also drops the shared static buffers, not only this
            // instance's cache entries.
            if (i >= -36)
                releaseStatics(true);
            secondaryCache.removeSoft((byte) 47);
        }
    }
    static int getCount;

    final ConfigDecoder getDefinition(int i, int fileId) {
        if (i != 18592)
            releaseStatics(false);
        getCount++;
        ConfigDecoder definition;
        // The lock covers only the lookup; the file read below happens unlocked, so two threads
        // missing the same id may each decode their own definition.
        synchronized (primaryCache) {
            definition = (ConfigDecoder) primaryCache
                    .get(fileId, i - 18676);
        }
        if (definition != null)
            return definition;
        byte[] data;
        synchronized (dataGroup) {
            data = dataGroup.getFileData(33, -23360, fileId);
        }
        definition = new ConfigDecoder();
        definition.archiveCache = this;
        // With no file data the definition stays undecoded but still gets cached, so later calls
        // for that id do not read the group again.
        if (data != null)
            definition.decodeOpcodes((byte) 61, new Buffer(data));
        synchronized (primaryCache) {
            primaryCache.put(definition, fileId, 1);
        }
        return definition;
    }
    private LinkedCache primaryCache = new LinkedCache(64);
    static BitBuffer bitBuffer;

    static {
        scratchInts = new int[14];
        flushCount = 0;
        checkCount = 0;
        sequenceCount = 0;
        clearCount = 0;
        getCount = 0;
        stringCache = new String[200];
        bitBuffer = new BitBuffer(106, 6);
        resetCount = 0;
    }

    final void flushCaches(boolean keepBuffer) {
        // Passing false also drops the shared BitBuffer for every user of this class.
        if (!keepBuffer)
            bitBuffer = null;
        synchronized (primaryCache) {
            primaryCache.clear((byte) -68);
        }
        flushCount++;
        synchronized (secondaryCache) {
            secondaryCache.clear((byte) -110);
        }
    }
    static int resetCount;

    final void setLimit(int limit, boolean skipCheck) {
        setCount++;
        if (!skipCheck)
            checkValue(-44);
        synchronized (primaryCache) {
            // Both caches are aged by the same limit, one after the other, each under its own
            // lock.
            primaryCache.age(1, limit);
        }
        synchronized (secondaryCache) {
            secondaryCache.age(1, limit);
        }
    }
    static int[] scratchInts;
    static int setCount;

    static final void resetEntries(byte i) {
        EncodingState.encoder = new Base64Util(8);
        resetCount++;
        UsageCounter.unusedCounter = 0;
        for (PooledObject entry
                = ((PooledObject) (DebugFlags.pool
                        .first(i - 191)));
                entry != null;
                entry = (((PooledObject) DebugFlags.pool
                        .next((byte) -26)))) {
            entry.recycle();
        }
        // shiftScene passes 70, so its reset recycles the pool without releasing the shared
        // statics.
        if (i != 70)
            releaseStatics(true);
    }
    LinkedCache secondaryCache = new LinkedCache(2);
    static String[] stringCache;
    static int unusedStaticField;
}

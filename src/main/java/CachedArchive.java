/**
 * Manages one archive's index and files, loading each from a local cache store or through a loader
 * and checking it against the index. getEntry must return a non-null ArchiveIndex before file work
 * starts, because it sizes fileState, the per-file valid/invalid table that loadFile,
 * processPending and validateRequested all read and update. Files pass through loadFile, which
 * keeps in-flight requests in entries, verifies CRC, optional digest and version, and writes good
 * loaded copies to the file store. processPending is polled to walk every non-empty slot. It first
 * checks disk copies and then, after beginRefresh, fetches the ones still not valid; it also
 * expires entries.
 */
final class CachedArchive
extends LocalPlayerHolder {
    /**
     * Shared 200-slot name table created in the static initializer; resetNameCache drops it.
     */
    static String[] nameCache;
    static boolean nameCacheDisabled;
    /**
     * Set by beginRefresh, and by a getSize miss, to request a processPending pass that fetches
     * every file not yet marked valid; cleared when that pass finishes with nothing left open.
     */
    private boolean refreshPending;
    /**
     * True from construction whenever writeSource exists, so the first processPending passes check
     * every file on disk; it takes priority over refreshPending and is cleared once no file is
     * left unchecked.
     */
    private boolean writeRefreshing;
    /**
     * Open requests keyed by file id; loadFile reuses an entry found here instead of requesting
     * again, and the expiry sweep walks it.
     */
    private LinkedNodeTable entries;
    /**
     * Store handle for the archive's files; when null there is no fileState table and no pending
     * queue, and loadFile modes 1 and 2 throw.
     */
    private SceneUtil2 writeSource;
    /**
     * Parsed index; null until getEntry succeeds, and most file methods return early or 0 until
     * then.
     */
    private ArchiveIndex index;
    /**
     * Next slot of index.fileCounts for the resumable scans in processPending; reset to 0 when a
     * scan completes.
     */
    private int scanIndex;
    /**
     * Store handle for the index itself; when non-null, the constructor opens the stored index and
     * getEntry saves freshly parsed index bytes through it.
     */
    private SceneUtil2 readSource;
    /**
     * keySeed and key are passed unchanged to the ArchiveIndex constructor.
     */
    private int keySeed;
    private byte[] key;
    /**
     * A stored index whose format differs from this value is thrown away and requested again.
     */
    private int expectedVersion;
    private CacheStore cacheStore;
    /**
     * In-flight request for the index bytes, cleared once getEntry has parsed them.
     */
    private ArchiveRequest cachedEntry;
    /**
     * File ids queued by prefetch, without duplicates, and worked off by validateRequested.
     */
    private ActionQueue requested;
    /**
     * Ids that a processPending pass could not settle yet; they are retried first on the next
     * call, before the scan resumes.
     */
    private ActionQueue pending;
    /**
     * Number of files moved to state 1; each file counts once because loadFile only increments
     * when the state was not already 1.
     */
    private int validCount;
    // per file: 0 = not checked, 1 = valid on disk, -1 = invalid
    private byte[] fileState;
    private ResourceLoader loader;
    private int archiveId;
    /**
     * Time at or after which processPending runs the next expiry sweep; it starts at 0, so the
     * first eligible call sweeps.
     */
    private long nextExpiry;
    private boolean expiring;
    /**
     * Call counters bumped on entry to the matching methods; nothing in this class branches on
     * them.
     */
    static int loadCalls2;
    static int indexCalls;
    static int pollCalls;
    static int versionCalls;
    static int spareCounter;
    static int fileCountCalls;
    static int unusedCounter;
    static int setupCalls;
    static int initCalls;
    static int releaseCalls;
    static int getValidCalls;
    static int fetchCalls;
    static int checkCalls;
    static int progressCalls;
    static int requestCalls;
    static int getCountCalls;
    static int lastIndex;

    /**
     * Publishes the given group caches and id array to static fields of other classes, but only
     * when check is 64 or more; a null sharedIds leaves the earlier array in place. Runtime
     * failures are rethrown through ErrorReporter.wrap with a signature string that shows arrays
     * and objects only as {...} or null.
     */
    static final void storeSharedState(int[] sharedIds, GroupCache primaryGroups, int check, GroupCache secondaryGroups) {
        try {
            if (check >= 64) {
                ++initCalls;
                SharedCacheState.secondaryGroups = secondaryGroups;
                if (sharedIds != null) {
                    SharedSceneState.sharedIds = sharedIds;
                }
                TextureDescriptor.primaryGroups = primaryGroups;
            }
        }
        catch (RuntimeException runtimeException) {
            throw ErrorReporter.wrap(runtimeException, "gu.O(" + (sharedIds != null ? "{...}" : "null") + ',' + (primaryGroups != null ? "{...}" : "null") + ',' + check + ',' + (secondaryGroups != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the shared name table; any check other than -40 also sets nameCacheDisabled.
     */
    public static void resetNameCache(byte check) {
        nameCache = null;
        if (check != -40) {
            nameCacheDisabled = true;
        }
    }

    /**
     * Returns true only for modes 3, 5 and 6; for example, mode 4 gives false.
     */
    static final boolean isValidMode(int mode, byte check) {
        ++checkCalls;
        if (check != 49) {
            CachedArchive.isValidMode(68, (byte)-46);
        }
        return mode == 3 || mode == 5 || mode == 6;
    }

    /**
     * Settings are stored as given, and the index is not parsed here, so getEntry must be polled
     * before files are used.
     */
    CachedArchive(int archiveId, SceneUtil2 writeSource, SceneUtil2 readSource, ResourceLoader loader, CacheStore cacheStore, int keySeed, byte[] key, int expectedVersion, boolean expiring) {
        try {
            this.requested = new ActionQueue();
            this.entries = new LinkedNodeTable(16);
            this.nextExpiry = 0L;
            this.validCount = 0;
            this.scanIndex = 0;
            this.archiveId = archiveId;
            this.writeSource = writeSource;
            // Having a file store turns on the disk-check pass and creates the pending queue that
            // pass needs.
            if (this.writeSource == null) {
                this.writeRefreshing = false;
            } else {
                this.writeRefreshing = true;
                this.pending = new ActionQueue();
            }
            this.readSource = readSource;
            this.keySeed = keySeed;
            this.loader = loader;
            this.key = key;
            this.expiring = expiring;
            this.expectedVersion = expectedVersion;
            this.cacheStore = cacheStore;
            // Starts reading the stored index right away so getEntry can use it before asking the
            // loader.
            if (this.readSource != null) {
                this.cachedEntry = this.cacheStore.open(this.archiveId, (byte)9, this.readSource);
            }
        }
        catch (RuntimeException runtimeException) {
            throw ErrorReporter.wrap(runtimeException, "gu.<init>(" + archiveId + ',' + (writeSource != null ? "{...}" : "null") + ',' + (readSource != null ? "{...}" : "null") + ',' + (loader != null ? "{...}" : "null") + ',' + (cacheStore != null ? "{...}" : "null") + ',' + keySeed + ',' + (key != null ? "{...}" : "null") + ',' + expectedVersion + ',' + expiring + ')');
        }
    }

    /**
     * Returns the parsed index, or null while it is still on its way; callers poll until it is
     * non-null. A missing request is created through the loader (group 255, this archive's id)
     * unless the loader is busy. Bytes are parsed with keySeed and key; on success fileState is
     * sized to index.groupSlots and the request is dropped.
     */
    @Override
    final ArchiveIndex getEntry(int check) {
        ++indexCalls;
        if (this.index != null) {
            return this.index;
        }
        if (this.cachedEntry == null) {
            if (this.loader.isBusy(-127)) {
                return null;
            }
            this.cachedEntry = this.loader.enqueue(this.archiveId, (byte)0, true, 255, -117);
        }
        // A discarded request yields null here without being replaced.
        if (this.cachedEntry.discarded) {
            return null;
        }
        if (check >= -97) {
            this.scanIndex = 43;
        }
        byte[] data = this.cachedEntry.getData(1);
        // A PersistentEntry must also carry the expected format. Any parse or format failure drops
        // the index and re-requests it from the loader, or leaves no request when the loader is
        // busy, so the next call retries.
        if (this.cachedEntry instanceof PersistentEntry) {
            try {
                if (data == null) {
                    throw new RuntimeException();
                }
                this.index = new ArchiveIndex(data, this.keySeed, this.key);
                if (this.expectedVersion != this.index.format) {
                    throw new RuntimeException();
                }
            }
            catch (RuntimeException runtimeException) {
                this.index = null;
                if (this.loader.isBusy(-126)) {
                    this.cachedEntry = null;
                } else {
                    this.cachedEntry = this.loader.enqueue(this.archiveId, (byte)0, true, 255, -102);
                }
                return null;
            }
        } else {
            // Other entries are parsed only. A failure disconnects the loader before
            // re-requesting; success writes the bytes back under readSource so a later start can
            // open them from the store.
            try {
                if (data == null) {
                    throw new RuntimeException();
                }
                this.index = new ArchiveIndex(data, this.keySeed, this.key);
            }
            catch (RuntimeException runtimeException) {
                this.loader.disconnect(-1);
                this.index = null;
                if (this.loader.isBusy(-128)) {
                    this.cachedEntry = null;
                } else {
                    this.cachedEntry = this.loader.enqueue(this.archiveId, (byte)0, true, 255, 42);
                }
                return null;
            }
            if (this.readSource != null) {
                this.cacheStore.store(this.archiveId, data, (byte)40, this.readSource);
            }
        }
        // A fresh index resets all earlier file checks: every slot starts at state 0 and
        // validCount at 0.
        if (this.writeSource != null) {
            this.fileState = new byte[this.index.groupSlots];
            this.validCount = 0;
        }
        this.cachedEntry = null;
        return this.index;
    }

    /**
     * Queues fileId for validateRequested when a file store exists and check is -51 or lower. The
     * linear scan of requested keeps each id at most once; for example, prefetching 7 twice leaves
     * one node.
     */
    @Override
    final void prefetch(int check, int fileId) {
        ++requestCalls;
        if (this.writeSource == null) {
            return;
        }
        if (check > -51) {
            return;
        }
        LinkedNode linkedNode = this.requested.first(98);
        while (linkedNode != null) {
            if (linkedNode.key == (long)fileId) {
                return;
            }
            linkedNode = this.requested.next(-74);
        }
        linkedNode = new LinkedNode();
        linkedNode.key = fileId;
        this.requested.addLast(linkedNode, 1);
    }

    /**
     * Returns the length reported by the held request for fileId, or 0 when none is held.
     */
    @Override
    final int getSize(int fileId, byte check) {
        ++spareCounter;
        ArchiveRequest cacheEntry = (ArchiveRequest)this.entries.get(fileId, 0);
        if (cacheEntry != null) {
            return cacheEntry.getLength((byte)-92);
        }
        // A miss with check below 112 also sets refreshPending, which asks processPending to fetch
        // files not yet valid.
        if (check < 112) {
            this.refreshPending = true;
        }
        return 0;
    }

    /**
     * Returns verified bytes for fileId via loadFile mode 0, or null while the file is pending or
     * after a failed check. The request is then unlinked, so later calls do not reuse it.
     */
    @Override
    final byte[] getFileData(int fileId, byte check) {
        int shifted = check - -29;
        int divisor = shifted / 56;
        int quotient = 4 / divisor;
        ++fetchCalls;
        ArchiveRequest cacheEntry = this.loadFile(2, fileId, 0);
        if (cacheEntry == null) {
            return null;
        }
        byte[] data = cacheEntry.getData(1);
        cacheEntry.unlink((byte) 125);
        return data;
    }

    // mode 0: read from disk or network, 1: read from disk only, 2: fetch from network only
    private final ArchiveRequest loadFile(int check, int fileId, int mode) {
        // Finds or creates the request for fileId, then verifies its bytes against the index.
        // Returns the entry when they pass, and null while waiting or on failure. getEntry must
        // have loaded the index and fileState first.
        ++loadCalls2;
        ArchiveRequest cacheEntry = (ArchiveRequest)this.entries.get(fileId, 0);
        if (check != 2) {
            this.writeRefreshing = false;
        }
        // In mode 0, a discarded request that is not persistent is dropped so a new one is made
        // below.
        if (cacheEntry != null && mode == 0 && !cacheEntry.persistent && cacheEntry.discarded) {
            cacheEntry.unlink((byte) 125);
            cacheEntry = null;
        }
        if (cacheEntry == null) {
            if (mode == 0) {
                // Files marked -1 skip the store and go to the loader, which is how a bad disk
                // copy gets replaced.
                if (this.writeSource != null && this.fileState[fileId] != -1) {
                    cacheEntry = this.cacheStore.open(fileId, (byte)9, this.writeSource);
                } else {
                    if (this.loader.isBusy(-126)) {
                        return null;
                    }
                    cacheEntry = this.loader.enqueue(fileId, (byte)2, true, this.archiveId, -115);
                }
            } else if (mode != 1) {
                if (mode != 2) {
                    throw new RuntimeException();
                }
                // Mode 2 is only for files already marked invalid (-1), and it returns null when
                // loader.isFinished(-21) reports true.
                if (this.writeSource == null) {
                    throw new RuntimeException();
                }
                if (this.fileState[fileId] != -1) {
                    throw new RuntimeException();
                }
                if (this.loader.isFinished(-21)) {
                    return null;
                }
                cacheEntry = this.loader.enqueue(fileId, (byte)2, false, this.archiveId, -98);
            } else {
                if (this.writeSource == null) {
                    throw new RuntimeException();
                }
                cacheEntry = this.cacheStore.openDirect(fileId, (byte)-56, this.writeSource);
            }
            // The new request is remembered so repeated calls while it is in flight reuse it.
            this.entries.put(fileId, cacheEntry, (byte)51);
        }
        if (cacheEntry.discarded) {
            return null;
        }
        byte[] data = cacheEntry.getData(1);
        // Non-PersistentEntry bytes are checked, stamped and saved; PersistentEntry bytes, below,
        // must already carry a matching version trailer.
        if (!(cacheEntry instanceof PersistentEntry)) {
            try {
                if (data == null || data.length <= 2) {
                    throw new RuntimeException();
                }
                // The CRC32 covers all bytes but the two-byte trailer, for example bytes 0 to 7 of
                // a 10-byte file, and must equal index.groupChecksums[fileId].
                Checksums.crc32.reset();
                Checksums.crc32.update(data, 0, data.length - 2);
                int crc = (int)Checksums.crc32.getValue();
                if (this.index.groupChecksums[fileId] != crc) {
                    throw new RuntimeException();
                }
                // When the index has a signature for this file, the 64-byte digest of the same
                // range must match byte for byte.
                if (this.index.groupSignatures != null && this.index.groupSignatures[fileId] != null) {
                    byte[] expectedDigest = this.index.groupSignatures[fileId];
                    byte[] actualDigest = TextureHelper.computeDigest(0, -1, -2 + data.length, data);
                    for (int i = 0; i < 64; ++i) {
                        if (expectedDigest[i] != actualDigest[i]) {
                            throw new RuntimeException();
                        }
                    }
                }
                // A good file resets the loader's error and retry counters.
                this.loader.errorCount = 0;
                this.loader.retryCount = 0;
            }
            catch (RuntimeException runtimeException) {
                // On failure the connection is dropped. For a persistent request when the loader
                // is free, a replacement request takes the entry's place in entries; null is
                // returned either way.
                this.loader.disconnect(-1);
                cacheEntry.unlink((byte) 125);
                if (cacheEntry.persistent && !this.loader.isBusy(-124)) {
                    ResourceRequest networkEntry = this.loader.enqueue(fileId, (byte)2, true, this.archiveId, -104);
                    this.entries.put(fileId, networkEntry, (byte)88);
                }
                return null;
            }
            // the last two bytes carry the file version
            data[data.length - 2] = (byte)(this.index.groupVersions[fileId] >>> 113474248);
            data[-1 + data.length] = (byte)this.index.groupVersions[fileId];
            // The stamped bytes are saved to the file store, and the file is counted valid once.
            if (this.writeSource != null) {
                this.cacheStore.store(fileId, data, (byte)40, this.writeSource);
                if (this.fileState[fileId] != 1) {
                    ++this.validCount;
                    this.fileState[fileId] = 1;
                }
            }
            // Only persistent requests stay in entries after success.
            if (!cacheEntry.persistent) {
                cacheEntry.unlink((byte) 125);
            }
            return cacheEntry;
        }
        try {
            if (data == null || data.length <= 2) {
                throw new RuntimeException();
            }
            Checksums.crc32.reset();
            Checksums.crc32.update(data, 0, -2 + data.length);
            if ((int)Checksums.crc32.getValue() != this.index.groupChecksums[fileId]) {
                throw new RuntimeException();
            }
            if (this.index.groupSignatures != null && this.index.groupSignatures[fileId] != null) {
                byte[] expectedDigest = this.index.groupSignatures[fileId];
                byte[] actualDigest = TextureHelper.computeDigest(0, -1, data.length - 2, data);
                for (int i = 0; i < 64; ++i) {
                    if (expectedDigest[i] != actualDigest[i]) {
                        throw new RuntimeException();
                    }
                }
            }
            // Rebuilds the trailer version, again shifting by 8 after masking: bytes 0x12 and 0x34
            // give 0x1234, which must equal the low 16 bits of groupVersions[fileId].
            int version = (data[data.length - 1] & 0xff) + (0xff00 & data[-2 + data.length] << 857575752);
            if ((0xffff & this.index.groupVersions[fileId]) != version) {
                throw new RuntimeException();
            }
            if (this.fileState[fileId] != 1) {
                ++this.validCount;
                this.fileState[fileId] = 1;
            }
            if (!cacheEntry.persistent) {
                cacheEntry.unlink((byte) 125);
            }
            return cacheEntry;
        }
        catch (Exception exception) {
            // Any failed check marks the copy invalid, so mode 0, processPending and
            // validateRequested fetch it through the loader instead.
            this.fileState[fileId] = -1;
            cacheEntry.unlink((byte) 125);
            if (cacheEntry.persistent && !this.loader.isBusy(-122)) {
                ResourceRequest networkEntry = this.loader.enqueue(fileId, (byte)2, true, this.archiveId, 84);
                this.entries.put(fileId, networkEntry, (byte)-127);
            }
            return null;
        }
    }

    /**
     * Returns index.groupCount, or 0 before getEntry has loaded the index.
     */
    final int getFileCount(int check) {
        ++fileCountCalls;
        if (check != -2) {
            this.prefetch(24, 127);
        }
        if (this.index == null) {
            return 0;
        }
        return this.index.groupCount;
    }

    /**
     * Polled repeatedly; does nothing for files until the index is loaded. Runs one of two
     * resumable passes over all non-empty slots: a disk check (mode 1) while writeRefreshing,
     * otherwise a fetch of files not valid (mode 2) while refreshPending. It drops the pending
     * queue when neither is set. Ids that stay unsettled go to pending and are retried first next
     * time; a pass ends only when nothing was left open.
     */
    final void processPending(int check) {
        ++pollCalls;
        if (this.pending != null) {
            if (this.getEntry(-128) == null) {
                return;
            }
            if (this.writeRefreshing) {
                LinkedNode linkedNode;
                boolean complete = true;
                linkedNode = this.pending.first(92);
                while (linkedNode != null) {
                    int fileId = (int)linkedNode.key;
                    if (this.fileState[fileId] == 0) {
                        this.loadFile(2, fileId, 1);
                    }
                    if (this.fileState[fileId] == 0) {
                        complete = false;
                    } else {
                        linkedNode.unlink((byte) 125);
                    }
                    linkedNode = this.pending.next(-107);
                }
                // The scan stops early while cacheStore.pendingLimit is 250 or more, leaving
                // scanIndex where it is so the next call resumes there.
                while (this.scanIndex < this.index.fileCounts.length) {
                    if (this.index.fileCounts[this.scanIndex] == 0) {
                        ++this.scanIndex;
                        continue;
                    }
                    if (this.cacheStore.pendingLimit >= 250) {
                        complete = false;
                        break;
                    }
                    if (this.fileState[this.scanIndex] == 0) {
                        this.loadFile(2, this.scanIndex, 1);
                    }
                    if (this.fileState[this.scanIndex] == 0) {
                        linkedNode = new LinkedNode();
                        linkedNode.key = this.scanIndex;
                        this.pending.addLast(linkedNode, 1);
                        complete = false;
                    }
                    ++this.scanIndex;
                }
                // Only a pass with no leftovers ends disk checking and rewinds the scan for a
                // later fetch pass.
                if (complete) {
                    this.writeRefreshing = false;
                    this.scanIndex = 0;
                }
            } else if (this.refreshPending) {
                LinkedNode linkedNode;
                boolean complete = true;
                linkedNode = this.pending.first(89);
                while (linkedNode != null) {
                    int fileId = (int)linkedNode.key;
                    if (this.fileState[fileId] != 1) {
                        this.loadFile(2, fileId, 2);
                    }
                    if (this.fileState[fileId] != 1) {
                        complete = false;
                    } else {
                        linkedNode.unlink((byte) 125);
                    }
                    linkedNode = this.pending.next(check - 36);
                }
                // Same scan shape, but paced by loader.isFinished(-21), and it aims for state 1
                // rather than any known state.
                while (!(this.scanIndex >= this.index.fileCounts.length)) {
                    if (this.index.fileCounts[this.scanIndex] == 0) {
                        ++this.scanIndex;
                        continue;
                    }
                    if (this.loader.isFinished(-21)) {
                        complete = false;
                        break;
                    }
                    if (this.fileState[this.scanIndex] != 1) {
                        this.loadFile(2, this.scanIndex, 2);
                    }
                    if (this.fileState[this.scanIndex] != 1) {
                        linkedNode = new LinkedNode();
                        linkedNode.key = this.scanIndex;
                        this.pending.addLast(linkedNode, 1);
                        complete = false;
                    }
                    ++this.scanIndex;
                }
                if (complete) {
                    this.scanIndex = 0;
                    this.refreshPending = false;
                }
            } else {
                // With no pass requested the queue is released, which also makes validateRequested
                // return early.
                this.pending = null;
            }
        }
        // Expiry sweep: entries that are not discarded are marked touched on one sweep, and a
        // later sweep that finds them still marked unlinks them. A touched entry that is not
        // persistent throws.
        if (this.expiring && this.nextExpiry <= SystemUtils.currentTime((byte)53)) {
            ArchiveRequest cacheEntry = (ArchiveRequest)this.entries.getFirst(false);
            while (cacheEntry != null) {
                if (!cacheEntry.discarded) {
                    if (cacheEntry.touched) {
                        if (!cacheEntry.persistent) {
                            throw new RuntimeException();
                        }
                        cacheEntry.unlink((byte) 125);
                    } else {
                        cacheEntry.touched = true;
                    }
                }
                cacheEntry = (ArchiveRequest)this.entries.advance(12938);
            }
            // Subtracting -1000 adds 1000, so the next sweep waits 1000 units of
            // SystemUtils.currentTime.
            this.nextExpiry = SystemUtils.currentTime((byte)98) - -1000L;
        }
        if (check != 0) {
            this.getFileCount(20);
        }
    }

    /**
     * Returns index.groupCount when no disk-check pass is running; otherwise the first id still
     * pending, or 0 when the queue is empty. It also returns 0 before the index loads.
     */
    final int getNextPendingId(int check) {
        ++getCountCalls;
        if (this.index == null) {
            return 0;
        }
        if (!this.writeRefreshing) {
            return this.index.groupCount;
        }
        if (check >= -86) {
            lastIndex = 81;
        }
        LinkedNode linkedNode = this.pending.first(68);
        if (linkedNode == null) {
            return 0;
        }
        return (int)linkedNode.key;
    }

    /**
     * Asks for a fetch pass over files not yet valid, only when a file store exists, and recreates
     * the pending queue if processPending released it. A disk-check pass that is still running
     * goes first.
     */
    final void beginRefresh(int check) {
        int quotient = -120 % ((check - -55) / 55);
        ++setupCalls;
        if (this.writeSource != null) {
            this.refreshPending = true;
            if (this.pending == null) {
                this.pending = new ActionQueue();
            }
        }
    }

    /**
     * Before the index loads, returns the index request's reported length, or 0 without a request;
     * afterwards it returns 100.
     */
    final int getProgress(byte check) {
        ++progressCalls;
        if (this.getEntry(-118) == null) {
            if (this.cachedEntry == null) {
                return 0;
            }
            return this.cachedEntry.getLength((byte)-92);
        }
        if (check > -82) {
            this.loader = null;
        }
        return 100;
    }

    /**
     * Returns -7 instead of the count unless check is -102 or lower.
     */
    final int getValidCount(int check) {
        if (check > -102) {
            return -7;
        }
        ++getValidCalls;
        return this.validCount;
    }

    /**
     * Works off ids queued by prefetch and needs the pending queue and the loaded index. Ids
     * outside 0..groupSlots-1 or with no files are dropped. Others are checked on disk first,
     * fetched through the loader if marked invalid, and dropped once valid, so unsettled ids stay
     * for the next call.
     */
    final void validateRequested(boolean skip) {
        if (skip) {
            return;
        }
        ++releaseCalls;
        if (this.pending == null) {
            return;
        }
        if (this.getEntry(-111) == null) {
            return;
        }
        LinkedNode linkedNode = this.requested.first(63);
        while (linkedNode != null) {
            int fileId = (int)linkedNode.key;
            if (fileId < 0 || fileId >= this.index.groupSlots || this.index.fileCounts[fileId] == 0) {
                linkedNode.unlink((byte) 125);
            } else {
                // Both steps can run in one call: a disk check that marks -1 leads straight to a
                // fetch.
                if (this.fileState[fileId] == 0) {
                    this.loadFile(2, fileId, 1);
                }
                if (this.fileState[fileId] == -1) {
                    this.loadFile(2, fileId, 2);
                }
                if (this.fileState[fileId] == 1) {
                    linkedNode.unlink((byte) 125);
                }
            }
            linkedNode = this.requested.next(-66);
        }
    }

    static {
        // The name table starts with 200 slots and enabled.
        checkCalls = 0;
        versionCalls = 0;
        nameCache = new String[200];
        nameCacheDisabled = false;
    }
}

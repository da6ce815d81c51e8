/**
 * Caches decoded LongMath records by key in front of a GroupCache. loadFile first looks in a
 * LinkedCache under cacheLock; on a miss it reads the file bytes from groups while holding the
 * groups monitor, decodes them into a new LongMath and puts that into the cache. resetCache
 * replaces the LinkedCache with one of a new capacity, flushCache clears it, releaseCache calls
 * removeSoft on it and storeFile ages one key, each inside cacheLock. The static updateAngles is
 * separate: it turns an Actor toward its face targets and drops those targets once every entry has
 * settled.
 */
final class FileCache {
    static int releaseCalls;
    static int resetCacheCalls;
    static int loadFileCalls;
    static int angleCalls;
    static int flushCalls;
    static int storeCalls;
    /**
     * Source of the file bytes for loadFile; reads from it are serialised on its own monitor.
     */
    private GroupCache groups;
    /**
     * All cache access synchronizes on cacheLock. groups gets its own lock, and no method here
     * holds both at once.
     */
    private LinkedCache cache = new LinkedCache(64);
    private final Object cacheLock = new Object();

    /**
     * Only archive is kept; config and capacity show up only in the error text, and the cache
     * keeps its starting capacity of 64 until resetCache is called.
     */
    FileCache(ConfigLoader2 config, int capacity, GroupCache archive) {
        try {
            this.groups = archive;
            if (groups != null) {
                int last = groups.getGroupCount(-128) - 1;
                groups.getFileCount(0, last);
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "vk.<init>(" + (config != null ? "{...}" : "null") + ',' + capacity + ',' + (archive != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The old cache is cleared and replaced while cacheLock is held, so a loadFile lookup or put,
     * which also takes cacheLock, runs wholly before or wholly after the swap.
     */
    final void resetCache(int capacity, byte unused) {
        synchronized (cacheLock) {
            if (unused != -8)
                updateAngles(55, null);

            cache.clear((byte) -113);
            cache = new LinkedCache(capacity);
        }
        resetCacheCalls++;
    }

    /**
     * Values of -105 or more run storeFile(-18, 127) first; removeSoft then runs within the same
     * cacheLock hold, which the reentrant monitor allows.
     */
    final void releaseCache(int value) {
        releaseCalls++;
        synchronized (cacheLock) {
            if (value >= -105)
                storeFile((byte) -18, 127);
            cache.removeSoft((byte) 47);
        }
    }

    /**
     * Any value other than 0 first loads key 101 with salt -72; 0 only clears the cache, under
     * cacheLock.
     */
    final void flushCache(int value) {
        if (value != 0)
            loadFile(-72, 101);
        synchronized (cacheLock) {
            cache.clear((byte) 111);
        }
        flushCalls++;
    }

    /**
     * A first argument above -91 calls flushCache(-100), emptying the cache before key is aged;
     * -91 and below, such as the -106 that loadFile passes, go straight to age.
     */
    final void storeFile(byte unused, int key) {
        if (unused > -91)
            flushCache(-100);
        storeCalls++;
        synchronized (cacheLock) {
            cache.age(1, key);
        }
    }

    /**
     * 23 non-decreasing entries from 0 to 3, at indices 0 to 22; clearDirectionTable sets it to
     * null.
     */
    static int[] directionTable = {
            0, 0, 0, 0, 1, 1, 1, 1,
            1, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 3
    };

    /**
     * The table ends null whatever key is, since the second assignment runs either way.
     */
    public static void clearDirectionTable(int key) {
        if (key != 32767)
            directionTable = null;
        directionTable = null;
    }

    /**
     * Does nothing but count unless phase is 25342 and obj has faceTargets or faceAngles. Indices
     * run up to faceTargets.length, or to faceAngles.length when there are no targets, and each
     * gets turnTo with -1 or a direction in 0 to 16383. count stays 1 only if every target is -1
     * and each of those turnTo calls returned true; only then are both arrays cleared, otherwise
     * they stay for the next call.
     */
    static final void updateAngles(int phase, Actor obj) {
        angleCalls++;

        if (obj.faceTargets != null || obj.faceAngles != null) {
            int count = 1;

            if (phase == 25342) {
                // ~i > ~n is the same as i < n, because ~ reverses the order of ints.
                for (int i = 0; ~i > ~(obj.faceTargets != null ? obj.faceTargets.length : obj.faceAngles.length); i++) {
                    // Without faceTargets every index keeps -1 and is settled through turnTo
                    // alone.
                    int tokenBad = -1;

                    if (obj.faceTargets != null)
                        tokenBad = obj.faceTargets[i];

                    // ~t == 0 holds only for t == -1.
                    if (~tokenBad == 0) {
                        if (!obj.turnTo(i, -1, -126))
                            count = 0;
                    } else {
                        count = 0;

                        int dx = 0;
                        int dy = 0;

                        // Both top bits set (the mask is 0xC0000000) mark a packed tile; 268435455
                        // keeps the low 28 bits.
                        if ((tokenBad & -1073741824) == -1073741824) {
                            // Target is a packed tile coordinate
                            int token = tokenBad & 268435455;

                            // Java uses only the low five bits of an int shift count, so this
                            // shifts by 14: bits 14 to 27 give the tile x, and the low 14 bits
                            // (16383) give the tile y.
                            int globalX = ((token >> 1229555310) - TileEntry.baseX) * 512;

                            // A tile spans 512 units and 256 puts the point at its centre.
                            // Example: a tile 3 from the base gives 1536, and the centre is at
                            // 1792, so dx = obj.worldX - 1792.
                            globalX = -256 - (globalX - obj.worldX);

                            int globalY = (token & 16383) - SceneOrigin.baseY;

                            globalY *= 512;
                            globalY = -globalY + obj.worldY;
                            globalY += -256;

                            dy = globalY;
                            dx = globalX;
                        } else if ((tokenBad & 32768) != 0) {
                            Actor sprite = EntityTable.entities[tokenBad & 32767];

                            // A missing entity is settled with -1 and skipped; count is already 0,
                            // so the arrays are kept after this call.
                            if (sprite == null) {
                                obj.turnTo(i, -1, -125);
                                continue;
                            }

                            dx = obj.worldX - sprite.worldX;

                            dy = obj.worldY + -sprite.worldY;
                        } else {
                            EntityNode node = (EntityNode) EntityRegistry.entityTable.get(tokenBad, 0);

                            if (node == null) {
                                obj.turnTo(i, -1, -122);
                                continue;
                            }

                            Actor neighbour = node.entity;

                            dx = -neighbour.worldX + obj.worldX;
                            dy = -neighbour.worldY + obj.worldY;
                        }

                        // ~dx != -1 means dx != 0; when both offsets are 0 there is no angle, and
                        // turnTo is not called for this index.
                        if (~dx != -1 || ~dy != -1) {
                            double angle = Math.atan2(dx, dy);

                            // The scaled atan2 is masked to 14 bits, so a negative angle wraps
                            // into the upper part of 0 to 16383; phase - 25466 is -124 on this
                            // path.
                            int direction = (int) (2607.5945876176133D * angle) & 16383;

                            obj.turnTo(i, direction, phase - 25466);
                        }
                    }
                }

                if (count != 0) {
                    obj.faceTargets = null;
                    obj.faceAngles = null;
                }
            }
        }
    }

    /**
     * Returns the cached record for key, or loads, decodes and caches it. A missing file (null
     * data) still yields an undecoded LongMath that is cached, so a later call may find it there.
     * ArchiveIds.getGroupId and MandelbrotOperation.toSevenBit split key into the group and file
     * arguments.
     */
    final LongMath loadFile(int salt, int key) {
        LongMath cached;
        loadFileCalls++;

        synchronized (cacheLock) {
            cached = (LongMath) cache.get(key, 87);
        }

        if (cached != null)
            return cached;

        byte[] data;

        synchronized (groups) {
            data = groups.getFileData(
                    ArchiveIds.getGroupId(-127, key),
                    salt ^ 0xFFFFD74D,
                    MandelbrotOperation.toSevenBit(key, 21544));
        }

        LongMath result = new LongMath();

        if (data != null)
            result.decode(117, new Buffer(data));

        // Only salt 29581 skips this call; with -106 storeFile does not flush and just ages key
        // -105.
        if (salt != 29581)
            storeFile((byte) -106, -105);

        synchronized (cacheLock) {
            cache.put(result, key, 1);
        }

        return result;
    }
}

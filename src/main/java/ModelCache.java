/*
 * Keeps a per-instance definition cache: loadDefinition looks an id up in linkedCache and, on a
 * miss, reads the file from groupCache, decodes it into a RenderModeTable and stores it.
 * buildModelData turns such a table and the resources it names into a ChatConsole with one
 * ShadowLight per parameter id. configure, clearCache, flushLists and removeFromCache change that
 * cache, always under cacheLock. The static helpers cache mixers per render context, copy byte
 * arrays, test characters, create canvas renderers and release the static short tables.
 */
import java.awt.Canvas;
import java.awt.Dimension;

final class ModelCache {
    static int loadDefinitionCalls;
    static int flushListsCalls;
    static int buildModelDataCalls;
    static int clearCacheCalls;
    static int isValidCharCalls;
    static int spareCounter;
    static int emptyIndex = -1;
    static int createCanvasRendererCalls;
    static int copyBytesCalls;
    static int spareIndex = 0;
    static int removeFromCacheCalls;
    private static short[] emptyShorts;
    private static short[] defaultShorts = {6798, 8741, 25238, 4626, 4550};
    private static short[] spareShorts;
    /**
     * Built by the static block from three five-element rows; releaseTables sets it and each row
     * field to null.
     */
    static short[][] shortTables;
    private GroupCache groupCache;
    private LinkedCache linkedCache;
    /**
     * Guards every read, write and swap of linkedCache; reads from groupCache lock on groupCache
     * itself instead.
     */
    private final Object cacheLock = new Object();

    /** The environments made so far by getCachedModel, by their six values, for mixerContext. */
    private static java.util.HashMap<String, SoundMixer> mixers = new java.util.HashMap<String, SoundMixer>();
    /**
     * The render context that the mixers map belongs to.
     */
    private static RenderContext mixerContext;

    /**
     * The renderer environment (SoundMixer) for six environment values, made once per render
     * context with RenderContext.createMixer and reused; null without a render context. The
     * check is not used.
     */
    static final synchronized SoundMixer getCachedModel(byte check, int a, int b, int c, int d, int e, int f) {
        RenderContext context = DisplayList.renderContext;
        if (context == null) {
            return null;
        }
        // Mixers made for another render context are dropped before this one is used.
        if (context != mixerContext) {
            mixers.clear();
            mixerContext = context;
        }
        // For example, the values 1 to 6 give the key "1,2,3,4,5,6".
        String key = a + "," + b + "," + c + "," + d + "," + e + "," + f;
        SoundMixer mixer = mixers.get(key);
        // The containsKey check means a null from createMixer is stored too, so later calls with
        // the same key return null without asking the context again.
        if (mixer == null && !mixers.containsKey(key)) {
            mixer = context.createMixer(a, b, c, d, e, f);
            mixers.put(key, mixer);
        }
        return mixer;
    }

    public static void releaseTables(byte mode) {
        // Mode -101 or higher first calls createCanvasRenderer with mode 39; that is above 14, so
        // it does not call back here.
        if (mode >= -101) {
            createCanvasRenderer(null, (byte) 39, null, 53, null, -24);
        }

        shortTables = (short[][]) null;
        defaultShorts = null;
        emptyShorts = null;
        spareShorts = null;
    }

    static final byte[] copyBytes(boolean clearSpare, byte[] bytes) {
        copyBytesCalls++;
        // Null input returns null and leaves spareShorts as it was.
        if (bytes == null) {
            return null;
        } else {
            if (clearSpare) {
                spareShorts = null;
            }

            byte[] copy = new byte[bytes.length];
            ArrayUtil.copy(bytes, 0, copy, 0, bytes.length);
            return copy;
        }
    }

    static final boolean isValidChar(int exclude, char ch) {
        isValidCharCalls++;
        // Accepts 1 to 127 and 160 to 255: 'A' (65) returns true here, while 0 and 128 to 159 go
        // on to the extras list.
        if (~ch < -1 && ch < 128 || ~ch <= -161 && ch <= 255) {
            return true;
        } else {
            // A character equal to exclude skips the extras list, so it is rejected unless it fell
            // in the ranges above.
            if (exclude != ch) {
                char[] extras = ValidChars.extraChars;

                for (int j = 0; j < extras.length; j++) {
                    if (extras[j] == ch) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Replaces the definition cache by one of size entries (the world map load asks for 256), which
     * drops what was cached; check is ignored.
     */
    final void configure(int size, byte check) {
        // The new cache is built outside the lock and swapped in under it, so readers see either
        // the old cache or the new, empty one.
        LinkedCache resized = new LinkedCache(size);
        synchronized (cacheLock) {
            linkedCache = resized;
        }
    }

    final void clearCache(int token) {
        synchronized (cacheLock) {
            linkedCache.clear((byte) 104);
        }

        // Any token other than -2029 also drops the groupCache reference.
        if (token != -2029) {
            groupCache = null;
        }

        clearCacheCalls++;
    }

    final ChatConsole buildModelData(int x, int y, int flags, int id, int plane, ResourceCache3 resources) {
        buildModelDataCalls++;
        ShadowLight[] shadowLights = null;
        // Definitions come from group 29.
        RenderModeTable table = loadDefinition(id, 29);
        if (flags != 0) {
            flushLists((byte) 95);
        }

        if (table.paramIds != null) {
            shadowLights = new ShadowLight[table.paramIds.length];

            for (int j = 0; shadowLights.length > j; j++) {
                // The resource flags are flags plus 30, so with flags 0 it passes 30.
                RenderParams params = resources.getResource(table.paramIds[j], flags + 30);
                shadowLights[j] = new ShadowLight(params.textureId, params.rotation, params.colorRed, params.colorGreen, params.colorBlue,
                        params.tileSize, params.colorValue, params.flagged);
            }
        }

        // With paramIds null, shadowLights is passed as null; otherwise it has one light per id,
        // in the same order.
        return new ChatConsole(table.primaryValue, shadowLights, table.secondaryValue, plane, x, y);
    }

    final void flushLists(byte flag) {
        synchronized (cacheLock) {
            linkedCache.removeSoft((byte) 47);
        }

        flushListsCalls++;
        int unused = -55 % ((flag - 50) / 45);
    }

    final void removeFromCache(int index, int guard) {
        removeFromCacheCalls++;
        synchronized (cacheLock) {
            if (guard == -7816) {
                linkedCache.age(1, index);
            }
        }
    }

    ModelCache(ConfigLoader2 config, int i, GroupCache groupCache) {
        // Created before the try, so the cache exists even if the constructor fails.
        this.linkedCache = new LinkedCache(16);

        try {
            this.groupCache = groupCache;
            // A null groupCache throws here, and the exception is rethrown wrapped with the
            // arguments.
            this.groupCache.getFileCount(0, 29);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "ll.<init>(" + (config != null ? "{...}" : "null") + ',' + i + ',' + (groupCache != null ? "{...}" : "null") + ')');
        }
    }

    private final RenderModeTable loadDefinition(int id, int group) {
        loadDefinitionCalls++;
        RenderModeTable cached;
        synchronized (cacheLock) {
            // With group 29 the lookup argument is 29 ^ 81 = 76.
            cached = (RenderModeTable) linkedCache.get(id, group ^ 81);
        }

        if (cached != null) {
            return cached;
        } else {
            byte[] data;
            synchronized (groupCache) {
                // Only the groupCache lock is held while reading, so two threads that miss the
                // same id can both decode it and both put it.
                data = groupCache.getFileData(group, group - 23389, id);
            }

            RenderModeTable table = new RenderModeTable();
            // With no file data, a default table is still cached and returned, so later lookups of
            // that id do not read groupCache again.
            if (data != null) {
                table.decode((byte) -53, new Buffer(data));
            }

            synchronized (cacheLock) {
                linkedCache.put(table, id, 1);
            }

            return table;
        }
    }

    static final RenderContext createCanvasRenderer(DataProvider provider, byte mode, GroupCache cache, int level, Canvas canvas, int flags) {
        try {
            createCanvasRendererCalls++;
            int width = 0;
            int height = 0;
            // Without a canvas the renderer is created with width and height 0.
            if (canvas != null) {
                Dimension size = canvas.getSize();
                height = size.height;
                width = size.width;
            }

            // Mode 14 or lower releases the static short tables first.
            if (mode <= 14) {
                releaseTables((byte) -71);
            }

            return RenderContext.createContext(cache, provider, canvas, level, height, width, flags, (byte) 119);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "ll.F(" + (provider != null ? "{...}" : "null") + ',' + mode + ',' + (cache != null ? "{...}" : "null") + ','
                    + level + ',' + (canvas != null ? "{...}" : "null") + ',' + flags + ')');
        }
    }

    static {
        // Runs after defaultShorts is set, so row 0 of shortTables is that five-value table and
        // rows 1 and 2 hold -1s.
        emptyShorts = new short[]{-1, -1, -1, -1, -1};
        spareShorts = new short[]{-1, -1, -1, -1, -1};
        shortTables = new short[][]{defaultShorts, spareShorts, emptyShorts};
    }
}

/*
 * Native-memory byte buffer tagged with an int parameter, built on NativeBufferHolder like the
 * array variant. It also holds static helpers: refreshPendingEntries walks
 * SceneLabelRenderer.pendingEntries, sortByKeys quicksorts parallel key and value arrays,
 * preloadAssets pulls title, loading and font resources from archives until all are present, and
 * createInputHandler builds a KeyboardInput for a component.
 */
import java.awt.Component;

final class NativeDataBufferImpl extends NativeBufferHolder implements NativeDataBuffer {
    private int parameter;
    static ItemTypeTable[] itemTypeTables = new ItemTypeTable[6];
    static int addressCalls;
    static float[] floatValues;
    static int parameterCalls;
    static long markerValue;
    static int offsetCalls;
    static int sortCalls;
    static int writeCalls;
    static int refreshCalls;
    static int preloadCalls;
    static int inputHandlerCalls;

    NativeDataBufferImpl(NativeContext toolkit, int i, byte[] is, int length) {
        super(toolkit, is, length);
        try {
            parameter = i;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    ("dn.<init>(" + (toolkit != null ? "{...}" : "null") + ','
                            + i + ',' + (is != null ? "{...}" : "null") + ',' + length
                            + ')'));
        }
    }

    @Override
    public final int getParameter(int i) {
        parameterCalls++;
        if (i != -14757)
            preloadAssets(-63);
        return parameter;
    }

    @Override
    public final void write(int i, int check, byte[] is, int length) {
        if (check != -13184)
            getAddress((byte) -60);
        fill(is, length);
        writeCalls++;
        // parameter is set after fill, so it always ends as the caller's i.
        parameter = i;
    }

    @Override
    public final int getOffset(int i) {
        if (i != -10550)
            itemTypeTables = null;
        offsetCalls++;
        return 0;
    }

    @Override
    public final long getAddress(byte b) {
        if (b <= 4)
            markerValue = -83L;
        addressCalls++;
        // This is the address of the current buffer, which a later write may replace with a larger
        // one.
        return buffer.getAddress();
    }

    public static void clearStatics(int i) {
        itemTypeTables = null;
        floatValues = null;
        if (i != 0)
            markerValue = -43L;
    }

    static final void refreshPendingEntries(int i) {
        refreshCalls++;
        if (i != 0)
            createInputHandler(null, (byte) 63);
        // The loop keeps entries with linkedId -1 and unlinks all others; kept entries get counter
        // 0 and go to the spawner only when they lie on the scene grid.
        for (PendingEntry entry = (PendingEntry) SceneLabelRenderer.pendingEntries.first(97); entry != null;
                entry = (PendingEntry) SceneLabelRenderer.pendingEntries.next(i - 107)) {
            // ~linkedId == 0 means linkedId == -1
            if (~entry.linkedId == 0) {
                entry.counter = 0;
                // ~tileX <= -1 means tileX >= 0, and ~tileX > ~width means tileX < width; for
                // example, with width 104, tileX 0 to 103 pass and 104 fails.
                if (~entry.tileX <= -1 && entry.tileY >= 0 && ~entry.tileX > ~SceneBounds.width
                        && SceneExtent.height > entry.tileY)
                    EntitySpawner.add(-126, entry);
            } else
                entry.unlink((byte) -92);
        }
    }

    // sorts keys ascending, moving the matching values along with them
    static final void sortByKeys(int check, int high, Object[] values, int low, long[] keys) {
        try {
            if (check != -15475)
                sortByKeys(90, -105, null, -52, null);
            // Ranges with high <= low, including empty and one-element ones, are left as they are.
            if (high > low) {
                int mid = (high + low) / 2;
                int store = low;
                // The middle key becomes the pivot and is parked at high, with its value moved
                // alongside it.
                long pivot = keys[mid];
                keys[mid] = keys[high];
                keys[high] = pivot;
                Object pivotValue = values[mid];
                values[mid] = values[high];
                values[high] = pivotValue;
                // ~pivot != Long.MIN_VALUE means pivot != Long.MAX_VALUE; only then can pivot + 1
                // be formed without overflow.
                int tieBreak = ~pivot != Long.MIN_VALUE ? 1 : 0;
                for (int index = low; ~index > ~high; index++) {
                    // With tieBreak 1, odd indexes compare against pivot + 1, so keys equal to the
                    // pivot go left there and right at even indexes, which splits runs of
                    // duplicates. Example: keys {3,1,2}, low 0, high 2: pivot 1 is swapped to give
                    // {3,2,1}, no key is smaller, store stays 0, and the final swap yields
                    // {1,2,3}.
                    if (pivot + (tieBreak & index) > keys[index]) {
                        long key = keys[index];
                        keys[index] = keys[store];
                        keys[store] = key;
                        Object value = values[index];
                        values[index] = values[store];
                        values[store++] = value;
                    }
                }
                // The pivot lands at store, with smaller keys on its left; each side is then
                // sorted recursively.
                keys[high] = keys[store];
                keys[store] = pivot;
                values[high] = values[store];
                values[store] = pivotValue;
                sortByKeys(-15475, store - 1, values, low, keys);
                sortByKeys(check, high, values, store + 1, keys);
            }
            sortCalls++;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception,
                    ("dn.C(" + check + ',' + high + ',' + (values != null ? "{...}" : "null") + ',' + low + ','
                            + (keys != null ? "{...}" : "null") + ')'));
        }
    }

    // returns false while any of the archives is still loading
    static final boolean preloadAssets(int i) {
        if (i <= 84)
            floatValues = null;
        preloadCalls++;
        // A missing resource is loaded only when its archive has the file. A miss clears complete,
        // but the remaining checks still run, and fields already loaded are skipped on later
        // calls, so repeated calls make progress.
        boolean complete = true;
        if (TitleScreen.logoSprite == null) {
            if (Archives.spriteArchive.hasFileInGroup(TitleScreenIds.logoSpriteId, (byte) 47))
                TitleScreen.logoSprite = ArchiveEntry.readImage(Archives.spriteArchive, TitleScreenIds.logoSpriteId);
            else
                complete = false;
        }
        if (LoadingBar.barSprite == null) {
            if (Archives.spriteArchive.hasFileInGroup(LoadingBarIds.barSpriteId, (byte) 64))
                LoadingBar.barSprite = ArchiveEntry.readImage(Archives.spriteArchive, LoadingBarIds.barSpriteId);
            else
                complete = false;
        }
        if (LoadingScreen.backgroundSprite == null) {
            if (!Archives.spriteArchive.hasFileInGroup(LoadingScreenIds.backgroundSpriteId, (byte) 83))
                complete = false;
            else
                LoadingScreen.backgroundSprite = ArchiveEntry.readImage(Archives.spriteArchive,
                        LoadingScreenIds.backgroundSpriteId);
        }
        if (SharedResources.fontMetrics == null) {
            // Font metrics and glyph sprites share FontIds.fontId but come from different
            // archives.
            if (!MetricArchives.fontMetricsArchive.hasFileInGroup(FontIds.fontId, (byte) 71))
                complete = false;
            else
                SharedResources.fontMetrics = Base64Util.loadFont(MetricArchives.fontMetricsArchive, (byte) -119,
                        FontIds.fontId);
        }
        if (FontGlyphs.glyphSprites == null) {
            if (!Archives.spriteArchive.hasFileInGroup(FontIds.fontId, (byte) 89))
                complete = false;
            else
                FontGlyphs.glyphSprites = ArchiveEntry.load(Archives.spriteArchive, FontIds.fontId);
        }
        return complete;
    }

    static final KeyboardInput createInputHandler(Component component, byte b) {
        inputHandlerCalls++;
        if (b >= -41)
            floatValues = null;
        // A new KeyboardInput is built on every call.
        return new KeyboardInput(component);
    }

    static {
        addressCalls = 0;
        floatValues = new float[4];
        parameterCalls = 0;
        markerValue = 0L;
        offsetCalls = 0;
        sortCalls = 0;
        writeCalls = 0;
        refreshCalls = 0;
    }
}

/*
 * Wraps a single int value and carries static helpers. One builds a canvas render context. Another
 * creates and submits a request carrying a value, and a third writes a batch of display, chat,
 * level and cache settings into global holders. A static block fills a character-to-six-bit lookup
 * table that clearStatics later drops along with the cache.
 */
import java.awt.Canvas;

final class IntNode extends LinkedNode {
    int value;
    static GroupCache cache;
    static int createCount;
    static int initialLimit = -50;
    static int canvasCount;
    static int setCount;
    static int[] lookup = new int[128];

    static final RenderContext createCanvasContext(Canvas canvas, DataProvider dataProvider, int width, int dummy) {
        try {
            // Arguments above -98 return null before anything is counted or created.
            if (dummy > -98) {
                return null;
            }
            canvasCount++;
            return GlBillboardRenderer.createRenderer(null, true, width, canvas, dataProvider);
        } catch (RuntimeException e) {
            // Non-null arguments appear only as {...} in the wrapped message, so just nulls, the
            // width and dummy are visible.
            throw ErrorReporter.wrap(e, "bga.D(" + (canvas != null ? "{...}" : "null") + ',' + (dataProvider != null ? "{...}" : "null") + ',' + width + ',' + dummy + ')');
        }
    }

    IntNode(int bitmask) {
        value = bitmask;
    }

    static final void allocateBuffer(int value, boolean dummy, int dataBufferSize) {
        createCount++;
        if (!dummy) {
            // lookup is the shared decoding table filled in the static block, so passing false
            // drops it for all callers.
            lookup = null;
        }
        RequestNode pixelStripSection = Effect.createRequest(dataBufferSize, 17, -1633381944);
        pixelStripSection.submit(104);
        pixelStripSection.value = value;
    }

    public IntNode() {
    }

    public static void clearStatics(int dummy) {
        cache = null;
        lookup = null;
        if (dummy <= 101) {
            // 102 is above the threshold, so the nested call clears once more and stops.
            clearStatics(102);
        }
    }

    // base64 decoding table; '*' and '-' are also accepted for '+' and '/'
    static {
        for (int i = 0; i < lookup.length; i++) {
            // Bytes not mapped below stay -1, marking them invalid; e.g. 'a' (97) maps to 26 and
            // '0' (48) to 52.
            lookup[i] = -1;
        }
        for (int upper = 65; upper <= 90; upper++) {
            lookup[upper] = upper - 65;
        }
        for (int lower = 97; lower <= 122; lower++) {
            lookup[lower] = lower - 97 + 26;
        }
        for (int digit = 48; digit <= 57; digit++) {
            lookup[digit] = digit - 48 + 52;
        }
        lookup[43] = lookup[42] = 62;
        lookup[47] = lookup[45] = 63;
    }

    static final void setGlobals(GroupCache class162, int chatlineMode, int displayMode, int mapBuildModeSurfaceType, int selectedMapBuildModeIndex, long selectedMapBuildModeX, boolean enabled, int level) {
        AudioState.pending = null;
        ModeType.selectedMapBuildModeX = selectedMapBuildModeX;
        DisplaySettings.displayMode = displayMode;
        Timeouts.limit = 10000;
        setCount++;
        ChatSettings.chatlineMode = chatlineMode;
        LevelState.level = level;
        FrameState.lastFrame = mapBuildModeSurfaceType;
        CacheRefs.cache = class162;
        // The state and enabled flag are applied only for indices below -113; every other
        // assignment, including the fixed 10000 limit, happens on each call.
        if (selectedMapBuildModeIndex < -113) {
            StateTextureOp.state = 1;
            FlagState.enabled = enabled;
        }
    }
}

/** Pooled objects, the canvas x offset and the client values sent with the settings. */
final class DebugFlags {
    static LinkedCache pool = new LinkedCache(64);
    /** Client values (varcs) saved with the settings, by index. */
    static int[] values = new int[2000];

    static final int getOffsetX(int check) {
        return CanvasOffsetX.x;
    }

    static final int offsetX(int check) {
        return CanvasOffsetX.x;
    }
}

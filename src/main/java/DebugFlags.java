/** Pooled objects and the canvas x offset. */
final class DebugFlags {
    static LinkedCache pool = new LinkedCache(64);

    static final int getOffsetX(int check) {
        return CanvasOffsetX.x;
    }
}

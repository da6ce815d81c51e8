/** Y offset of the canvas. */
final class CanvasOffsetY {
    static int y;

    static final int get(byte check) {
        return y;
    }
}

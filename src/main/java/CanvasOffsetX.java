/** X offset of the canvas. */
final class CanvasOffsetX {
    static int x;

    static final int get(int check) {
        return x;
    }
}

/** Offset of the canvas. */
final class CanvasOffset {
    static int y;
    static int unusedFlag;
}

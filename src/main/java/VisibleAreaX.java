/** Left edge of the visible tile area. */
final class VisibleAreaX {
    static int minVisibleX;
}

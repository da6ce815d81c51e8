/** Bottom edge of the visible tile area. */
final class VisibleAreaY {
    static int minVisibleY;
}

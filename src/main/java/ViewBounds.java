/** Width of the viewed area in tiles. */
final class ViewBounds {
    static int viewX = 104;
}

/** Width of the display area. */
final class SpriteSub1 {
    static int width;
}

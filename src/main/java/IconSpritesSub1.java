/** The last display frame. */
final class IconSpritesSub1 {
    static int lastFrame;
}

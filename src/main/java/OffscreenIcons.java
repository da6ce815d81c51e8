/** Font of the offscreen icon renderer. */
final class OffscreenIcons {
    static GlobalFlags offscreenFont;
}

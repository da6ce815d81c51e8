/** The archive of the display setup. */
final class TileEffectSub2 {
    static GroupCache groupCache;
}

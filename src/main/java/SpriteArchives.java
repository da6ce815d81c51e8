/** The sprite archive. */
final class SpriteArchives {
    static GroupCache spriteArchive;
}

/** Archives of the fonts. */
final class FontArchives {
    static GroupCache metricsArchive;
    static GroupCache fonts;
}

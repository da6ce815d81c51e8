/** Archive shown by the sixth archive loading step. */
final class SixthArchiveHolder {
    static GroupCache archive;
}

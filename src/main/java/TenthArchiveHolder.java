/** Archive shown by the tenth archive loading step. */
final class TenthArchiveHolder {
    static GroupCache archive;
}

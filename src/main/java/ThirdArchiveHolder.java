/** Archive shown by the third archive loading step. */
final class ThirdArchiveHolder {
    static GroupCache archive;
}

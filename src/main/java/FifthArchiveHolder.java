/** Archive shown by the fifth archive loading step. */
final class FifthArchiveHolder {
    static GroupCache archive;
}

/** Archive shown by the fourth archive loading step. */
final class FourthArchiveHolder {
    static GroupCache archive;
}

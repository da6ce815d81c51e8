/** Archive shown by the fifteenth archive loading step. */
final class FifteenthArchiveHolder {
    static GroupCache archive;
}

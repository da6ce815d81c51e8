/** Archive shown by the seventeenth archive loading step. */
final class SeventeenthArchiveHolder {
    static GroupCache archive;
}

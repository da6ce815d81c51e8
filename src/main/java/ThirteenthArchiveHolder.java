/** Archive shown by the thirteenth archive loading step. */
final class ThirteenthArchiveHolder {
    static GroupCache archive;
}

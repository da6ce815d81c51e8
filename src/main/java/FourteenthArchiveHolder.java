/** Archive shown by the fourteenth archive loading step. */
final class FourteenthArchiveHolder {
    static GroupCache archive;
}

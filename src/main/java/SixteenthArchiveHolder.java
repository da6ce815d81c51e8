/** Archive shown by the sixteenth archive loading step. */
final class SixteenthArchiveHolder {
    static GroupCache archive;
}

/** Archive shown by the eighteenth archive loading step. */
final class EighteenthArchiveHolder {
    static GroupCache archive;
}

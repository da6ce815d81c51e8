/** Archive shown by the second archive loading step. */
final class SecondArchiveHolder {
    static GroupCache archive;
}

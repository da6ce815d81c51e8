/** Archive shown by the first archive loading step. */
final class FirstArchiveHolder {
    static GroupCache archive;
}

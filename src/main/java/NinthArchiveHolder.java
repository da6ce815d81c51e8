/** Archive shown by the ninth archive loading step. */
final class NinthArchiveHolder {
    static GroupCache archive;
}

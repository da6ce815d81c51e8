/** Archive of the details loading step. */
final class DetailsArchiveHolder {
    static GroupCache archive;
}

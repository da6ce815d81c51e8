/** Archive shown by the eighth archive loading step. */
final class EighthArchiveHolder {
    static GroupCache archive;
}

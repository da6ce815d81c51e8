/** Archive shown by the twelfth archive loading step. */
final class TwelfthArchiveHolder {
    static GroupCache archive;
}

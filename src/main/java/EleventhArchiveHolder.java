/** Archive shown by the eleventh archive loading step. */
final class EleventhArchiveHolder {
    static GroupCache archive;
}

/** Chat settings. */
final class ChatSettings {
    static int chatlineMode;
}

/** The open menu's entries grouped by name (submenus). */
final class SubtitleStore {
    static LinkedQueue subtitles = new LinkedQueue();
}

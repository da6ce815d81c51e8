/** The language the menu header uses. */
final class Settings {
    static int configIndex;
}

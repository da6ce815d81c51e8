/** Static state shared by the code that names BrowserSettings. */
final class BrowserSettings {
	static boolean scriptingEnabled;
}

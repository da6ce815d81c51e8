/** The text the loading screen shows. */
final class LoadingText {
	static String message = "";
}

/** Focus state last sent to the server. */
final class FocusCache {
	static boolean lastFocused = true;
}

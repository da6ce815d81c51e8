/** Interface regions redrawn at least once. */
final class RedrawTracker {
	static boolean[] everRedrawn = new boolean[100];
}

/** Number of click packets sent. */
final class ClickStats {
	static int clickCount;
}

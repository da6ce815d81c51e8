/** Time of the last click sent. */
final class ClickTimer {
	static long lastClickTime;
}

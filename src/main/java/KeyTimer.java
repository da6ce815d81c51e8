/** Time of the last key event sent. */
final class KeyTimer {
	static long lastKeyTime;
}

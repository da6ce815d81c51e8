/** Whether a window resize waits to be applied. */
final class ResizeState {
	static boolean pending;
}

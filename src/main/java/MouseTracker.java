/** Last mouse y sent to the server; -1 before the first. */
final class MouseTracker {
	static int pendingState = -1;
}

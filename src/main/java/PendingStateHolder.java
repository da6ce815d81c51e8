/** Static state shared by the code that names PendingStateHolder. */
final class PendingStateHolder {
	static int pendingState;
}

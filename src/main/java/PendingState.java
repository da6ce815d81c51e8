/** A cache flushed when scene state is flushed, and a pending request count. */
final class PendingState {
	static LinkedCache queue = new LinkedCache(64);
	static int pendingCount;
}

/** A cache of saved states, emptied with the other caches (PingWorker.clearCaches). */
final class StateQueueHolder {
	static LinkedCache stateQueue = new LinkedCache(16);

	private StateQueueHolder() {
	}
}

/** A texture target kind (RenderHelper.queueA, QueueHolder.queueB, ClipState.queueC map to GL targets); also the cache of event lists and the set of ids with pending events. */
final class EventQueue {
	static LinkedCache listCache = new LinkedCache(64);
	/** Ids with an event waiting; hasEvent takes one out. */
	static LinkedNodeTable pendingIds = new LinkedNodeTable(64);
	EventQueue() {
	}
	/** True once for an id that has an event waiting (the mark is removed). */
	static final boolean hasEvent(int id, byte check) {
		LinkedNode node = pendingIds.get(id, 0);
		if (node == null) {
			return false;
		}
		node.unlink((byte) 0);
		return true;
	}
}

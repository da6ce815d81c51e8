/** Adds a menu entry; the work is done by TaskDispatcher.submitTask. */
final class MenuBuilder {
	static final void submitTask(int slot, String key, int group, boolean flagA, int count, long timeA, String keyB, long timeB, boolean flagB, int valueA, int valueB, boolean flagC, int cacheId) {
		TaskDispatcher.submitTask(slot, key, group, flagA, count, timeA, keyB, timeB, flagB, valueA, valueB, flagC, cacheId);
	}
}

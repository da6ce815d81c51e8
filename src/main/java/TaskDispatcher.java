final class TaskDispatcher {
	/** A flag per friend list entry, kept aligned with the friend name arrays. */
	static boolean[] friendFlags = new boolean[200];


	static boolean[] flags = new boolean[100];
	static BoundedValue boundedValue = new BoundedValue(18, -1);
	static int callCount;

	/**
	 * Every call is counted. The task is built only when the state check passes, with its
	 * arguments in a different order from this method's own parameters.
	 */
	static final void submitTask(int slot, String key, int group, boolean flagA, int count, long timeA, String keyB, long timeB, boolean flagB, int valueA, int valueB, boolean flagC, int cacheId) {
		try {
			callCount++;
			// Only while not suspended and fewer than 500 idle ticks have passed.
			if (!DispatchState.suspended && ~IdleMonitor.idleCounter > -501) {
				// Divides by zero for count values close to -59.
				int guard = -31 / ((-59 - count) / 34);
				// -1 selects the current cache id.
				cacheId = ~cacheId != 0 ? cacheId : CacheHolder.currentId;
				ModelBuilder.cacheSubject((byte) -118, (new ListEntry(keyB, key, cacheId, slot, group, timeB, valueA, valueB, flagA, flagB, timeA, flagC)));
			}
		} catch (RuntimeException e) {
			// String arguments appear in the report only as null or "{...}", never with their
			// contents.
			throw ErrorReporter.wrap(e, "sf.B(" + slot + ',' + (key != null ? "{...}" : "null") + ',' + group + ',' + flagA + ',' + count + ',' + timeA + ',' + (keyB != null ? "{...}" : "null") + ',' + timeB + ',' + flagB + ',' + valueA + ',' + valueB + ',' + flagC + ',' + cacheId + ')');
		}
	}

	/**
	 * With submit set, one task is queued after flags is cleared and before boundedValue is
	 * cleared.
	 */
	public static void reset(boolean submit) {
		flags = null;
		if (submit) {
			submitTask(31, null, -121, false, 120, 99L, null, -94L, true, 47, -84, false, 47);
		}
		boundedValue = null;
	}

}

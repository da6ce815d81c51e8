/** Reports how full the Java heap is; readers hold its lock while they read (ImageCache.takePoolValue). */
final class HeapMonitor {
	/** Percent (0-100) of the maximum heap in use now; check is 0. */
	final int readValue(int check) {
		Runtime runtime = Runtime.getRuntime();
		long used = runtime.totalMemory() - runtime.freeMemory();
		long max = runtime.maxMemory();
		if (max <= 0L || max == Long.MAX_VALUE) {
			max = runtime.totalMemory();
		}
		return (int) (used * 100L / Math.max(max, 1L));
	}
}

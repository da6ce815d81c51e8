/** Free PooledBatch objects by entry count (index = size). */
final class BatchPools {
	static ActionQueue[] pools = new ActionQueue[16];

	static {
		for (int size = 0; size < pools.length; size++)
			pools[size] = new ActionQueue();
	}
}

/** Caches of decoded objects dropped when memory is released. */
final class ObjectCache {
	static final java.util.ArrayList<LinkedCache> caches = new java.util.ArrayList<LinkedCache>();

	/** Registers a cache to be emptied by clearAll. */
	static final void register(LinkedCache cache) {
		caches.add(cache);
	}

	static final void clearAll() {
		for (LinkedCache cache : caches) {
			cache.removeSoft((byte) 47);
		}
	}
}

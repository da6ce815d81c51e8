/** Table of cached values by key. */
final class CacheTable {
	final java.util.HashMap<Long, Object> values = new java.util.HashMap<Long, Object>();

	final Object get(long key) {
		return values.get(key);
	}

	final void put(long key, Object value) {
		values.put(key, value);
	}

	final void clear() {
		values.clear();
	}
}

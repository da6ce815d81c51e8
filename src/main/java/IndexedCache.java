/** A cache of values by index with a fixed number of slots. */
final class IndexedCache {
	final Object[] values;
	final int base;

	IndexedCache(int size, int base) {
		this.values = new Object[size];
		this.base = base;
	}

	final Object get(int index) {
		int slot = index - base;
		return slot >= 0 && slot < values.length ? values[slot] : null;
	}

	final void put(int index, Object value) {
		int slot = index - base;
		if (slot >= 0 && slot < values.length) {
			values[slot] = value;
		}
	}
}

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of built models keyed by CrcKey (LocationModelCache keeps the item icons it renders in
 * one): the capacity most recently used entries are held, older ones only softly, so they stay
 * until memory runs short. The check arguments are not used.
 */
final class ModelKeyCache {
	/** A stored key with its hash worked out once; equal when CrcKey.matches says so. */
	private static final class Entry {
		final CrcKey key;
		private final long hash;

		Entry(CrcKey key) {
			this.key = key;
			this.hash = key.hash(-100);
		}

		@Override
		public int hashCode() {
			return (int) (hash ^ hash >>> 32);
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Entry && ((Entry) other).hash == hash && key.matches(((Entry) other).key, -100);
		}
	}

	private final int capacity;
	private final LinkedHashMap<Entry, Object> held = new LinkedHashMap<Entry, Object>(16, 0.75F, true);
	private final HashMap<Entry, SoftReference<Object>> soft = new HashMap<Entry, SoftReference<Object>>();

	ModelKeyCache(int capacity) {
		this.capacity = capacity;
	}

	/** The value stored under a key equal to key, or null. A softly kept value found again is held again. */
	final synchronized Object get(byte check, CrcKey key) {
		Entry lookup = new Entry(key);
		Object value = held.get(lookup);
		if (value != null) {
			return value;
		}
		SoftReference<Object> ref = soft.get(lookup);
		if (ref == null) {
			return null;
		}
		// The stored key is kept (the lookup key is the caller's reused instance).
		Entry stored = lookup;
		for (Entry e : soft.keySet()) {
			if (e.equals(lookup)) {
				stored = e;
				break;
			}
		}
		soft.remove(stored);
		value = ref.get();
		if (value != null) {
			hold(stored, value);
		}
		return value;
	}

	/** Stores value under key (the key object is kept: callers pass a fresh one). */
	final synchronized void put(Object value, CrcKey key, byte check) {
		Entry entry = new Entry(key);
		soft.remove(entry);
		hold(entry, value);
	}

	private void hold(Entry entry, Object value) {
		held.put(entry, value);
		while (held.size() > capacity) {
			Iterator<Map.Entry<Entry, Object>> it = held.entrySet().iterator();
			Map.Entry<Entry, Object> eldest = it.next();
			it.remove();
			soft.put(eldest.getKey(), new SoftReference<Object>(eldest.getValue()));
		}
	}

	/** Drops every entry whose key is for definition id (CrcKey.keyD). */
	final synchronized void removeEntry(int id, byte check) {
		held.keySet().removeIf(e -> e.key.keyD == id);
		soft.keySet().removeIf(e -> e.key.keyD == id);
	}

	/** Drops the entries kept only softly (the held ones stay). */
	final synchronized void clearAll(byte check) {
		soft.clear();
	}

	/** Drops every entry. */
	final synchronized void clear(boolean check) {
		held.clear();
		soft.clear();
	}
}

/** A cache of computed option values, flushed with the other caches. */
final class CachedValueState {
	static LinkedCache values = new LinkedCache(32);
	static final void flushCaches(boolean check) {
		values.clear((byte) 0);
	}
}

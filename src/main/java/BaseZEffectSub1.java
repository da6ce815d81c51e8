/** A cache of effects, flushed with the other caches. */
final class BaseZEffectSub1 {
	static LinkedCache cache = new LinkedCache(32);
	static final void flushCache(byte check) {
		cache.clear(check);
	}
}

/** The spot-animation loader (its caches are flushed with the others). */
final class ValueStateSub2 {
	static CacheLoader cacheLoader;
}

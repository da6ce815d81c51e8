/** The spot-animation loader (its caches are flushed with the others) and the archive map files are fetched from. */
final class ValueStateSub2 {
	static CacheLoader cacheLoader;
	static GroupCache fetchArchive;
}

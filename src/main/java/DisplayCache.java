/** The cache of display objects dropped when the game state is reset. */
final class DisplayCache {
	static LinkedCache cache = new LinkedCache(64);

	private DisplayCache() {
	}

	/** Empties the cache. The caller passes check -43. */
	static final void clear(byte check) {
		cache.clear(check);
	}
}

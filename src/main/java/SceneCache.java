/** Per-frame scene state: whether the cached view is still good; also saves the preferences. */
final class SceneCache {
	static boolean cacheValid;
	static Object cachedData;
	static Object cachedView;

	private SceneCache() {
	}

	/** Saves the client preferences (the caller has just changed them); check is -18535. */
	static final void clearCache(int check) {
		IntArrayCache.savePreferences(check);
	}
}

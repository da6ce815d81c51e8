/** Per-frame scene state: whether the cached view is still good. */
final class SceneCache {
	static boolean cacheValid;
	static Object cachedData;
	static Object cachedView;

	private SceneCache() {
	}
}

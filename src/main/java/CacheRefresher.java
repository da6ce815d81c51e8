/** Drops the cached images of the previous scene once the new one's tiles are loaded. */
final class CacheRefresher {
	static int refreshCount;

	static final void refresh(int check) {
		refreshCount++;
		MinimapCache.cachedImage = null;
	}
}

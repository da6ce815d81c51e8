/**
 * Texture cache emptied by TextureLoader.clearAllCaches.
 */
final class CachePool {
	static LinkedCache cache = new LinkedCache(64);
}

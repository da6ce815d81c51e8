/**
 * Texture cache emptied by TextureLoader.clearAllCaches.
 */
final class CacheRegistry {
	static LinkedCache cache = new LinkedCache(64);
}

/** Soft cache of built scene parts, emptied with the other render caches. */
final class SceneCacheBank {
	static LinkedCache cache = new LinkedCache(64);
}

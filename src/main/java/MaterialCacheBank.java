/** Soft cache of materials, emptied with the other render caches. */
final class MaterialCacheBank {
	static LinkedCache cache = new LinkedCache(64);
}

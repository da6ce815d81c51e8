/** The cache of interface component hit masks (LocType.getHitmask), by component key. */
final class SpriteCacheHolder {
	static LinkedCache spriteCache = new LinkedCache(50);

	private SpriteCacheHolder() {
	}
}

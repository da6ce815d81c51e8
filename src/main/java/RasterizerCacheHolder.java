/** The cache of interface component sprites made into rasterizers (LocType.getSprite), charged by their pixel bytes. */
final class RasterizerCacheHolder {
	static LinkedCache rasterizerCache = new LinkedCache(4000000, 200);

	private RasterizerCacheHolder() {
	}
}

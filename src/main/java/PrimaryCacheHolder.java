/** The cache cleared on every target change. */
final class PrimaryCacheHolder {
	static LinkedCache cache = new LinkedCache(64);
}

/** The cache cleared on a target change with guard 40. */
final class SecondaryCacheHolder {
	static LinkedCache cache = new LinkedCache(64);
}

/** The cache of option definitions by id (EffectEntry.loadDefinition). */
final class OptionCacheHolder {
	static LinkedCache definitions = new LinkedCache(64);

	private OptionCacheHolder() {
	}
}

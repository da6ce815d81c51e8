/** The spot animation definitions (CacheLoader.loadEntry). */
final class EffectDefinitions {
	static CacheLoader definitions;
}

/** The cache of built models, cleared by ToolkitFeatureState.flushCaches. */
final class ModelCacheHolder {
	static LinkedCache cache = new LinkedCache(64);

	private ModelCacheHolder() {
	}
}

/** The cache of built meshes, cleared by ToolkitFeatureState.flushCaches. */
final class CachedMesh {
	static LinkedCache cache = new LinkedCache(64);

	private CachedMesh() {
	}
}

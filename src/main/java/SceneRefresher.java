/** Resets the per-frame scene caches after a frame is drawn. */
final class SceneRefresher {

	private SceneRefresher() {
	}

	/** The scene cache is valid for one frame only. */
	static final void resetCaches() {
		SceneCache.cacheValid = false;
	}
}

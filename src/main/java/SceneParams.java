/** Parameters of the scene's default model (passed to ModelCache.getCachedModel when the scene is set up), or null. */
final class SceneParams {
	static int[] values;
}

/** How many threads draw the scene (viewId is the setting, countB the count the scene was set up with), the scene's entity draw buffer, and the game view's x and width. */
final class ViewportState {
	/** Number of scene drawing threads to use; more than 1 turns on multi-threaded drawing. */
	static int viewId = 1;
	/** Number of scene drawing threads the current scene was set up with (RegionBounds.initScene). */
	static int countB = 1;
	/** Entities collected for drawing (allocated by RegionBounds.initScene). */
	static SceneEntity[] effectBuffer;
	static int viewportX;
	static int viewportWidth;
}

/** The scene's buffer of up to 10000 entities collected for drawing (allocated by RegionBounds.initScene). */
final class RenderContextSub3 {
	static SceneEntity[] effects;
}

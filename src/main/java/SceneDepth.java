/** Scene size in tiles along y (the x size is SceneSettings.width). */
final class SceneDepth {
	static int length = 104;
}

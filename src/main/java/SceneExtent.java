/** Static state shared by the code that names SceneExtent. */
final class SceneExtent {
	static int height;
}

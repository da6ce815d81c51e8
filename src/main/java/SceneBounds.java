/** Static state shared by the code that names SceneBounds. */
final class SceneBounds {
	static int minY;
	static int width;
}

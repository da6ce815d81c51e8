/** Static state shared by the code that names SceneSizes. */
final class SceneSizes {
	static int[] sizes = { 104, 120, 136, 168 };
}

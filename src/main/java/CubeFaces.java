/** Static state shared by the code that names CubeFaces. */
final class CubeFaces {
	static int[][] pixels = new int[6][];
}

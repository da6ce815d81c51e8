/** Static state shared by the code that names TextBounds. */
final class TextBounds {
	static int[] bounds = new int[4];
}

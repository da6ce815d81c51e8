/** Static state shared by the code that names PreloadedDrawings. */
final class PreloadedDrawings {
	static int[] ids;
}

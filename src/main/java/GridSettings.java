/** Static state shared by the code that names GridSettings. */
final class GridSettings {
	static int sizeY;
}

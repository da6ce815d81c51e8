/** Static state shared by the code that names TileCounter. */
final class TileCounter {
	static int baseCount;
}

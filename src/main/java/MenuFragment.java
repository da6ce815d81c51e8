/** The arrow drawn after a menu entry that opens a sub menu; null until the sprites are loaded. */
final class MenuFragment {
	static AbstractRasterizer painter;

	private MenuFragment() {
	}
}

/** Static state shared by the code that names PointerState. */
final class PointerState {
	static int pointerY;
}

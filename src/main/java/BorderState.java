/** Static state shared by the code that names BorderState. */
final class BorderState {
	static int bottomInset;
}

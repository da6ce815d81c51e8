/** Current primary light colour (RGB) of the scene skin. */
final class ColorState {
	static int primary;
}

/** Static state shared by the code that names WtwipModeHolder. */
final class WtwipModeHolder {
	static int wtwipMode = 3;
}

/** Static state shared by the code that names TrcModeHolder. */
final class TrcModeHolder {
	static int trcMode = 1;
}

/** Static state shared by the code that names FontConfig. */
final class FontConfig {
	static Font font;
}

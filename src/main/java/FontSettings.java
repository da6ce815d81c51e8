/** Static state shared by the code that names FontSettings. */
final class FontSettings {
	static Font font;
}

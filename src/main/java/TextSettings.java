/** Static state shared by the code that names TextSettings. */
final class TextSettings {
	static int mode;
}

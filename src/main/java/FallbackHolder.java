/** Static state shared by the code that names FallbackHolder. */
final class FallbackHolder {
	static java.awt.Container fallbackApplet;
}

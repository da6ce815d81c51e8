/** The text metrics of the menu font (ErrorReporter.textRenderer): entry widths are measured with them. */
final class AbstractFont {
	static BitmapFont textMetrics;

	private AbstractFont() {
	}
}

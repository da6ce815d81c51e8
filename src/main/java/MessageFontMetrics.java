/** The metrics of MessageFonts.font (RectangleRenderer.drawMessageBox measures the lines with them). */
final class MessageFontMetrics {
	static BitmapFont metrics;
}

/** Draws the text labels of map locations and world map elements. */
final class LabelRenderer {

	private LabelRenderer() {
	}

	/** The location's name in white, centred under its position. check is 49. */
	static final void drawLabel(LocationEntry entry, ObjectDefinition definition, RenderContext context, byte check) {
		GlobalFlags font = ErrorReporter.textRenderer;
		if (font != null && definition.name != null) {
			font.drawTextCentered(entry.x, true, 0, entry.y + 16, definition.name, 16777215, 0);
		}
	}

	/**
	 * A world map element's label: lineCount lines of LineBuffer.lines (split by the caller) in
	 * font, white with a black shadow, centred on labelX from labelY down. check is -59.
	 */
	static final void drawLabel(byte check, MapElement element, int lineCount, Font font, int labelY, int labelWidth, int labelX, MapElementType type, RenderContext toolkit) {
		int lineHeight = font.getLineHeight();
		for (int line = 0; line < lineCount; line++) {
			String text = LineBuffer.lines[line];
			if (text != null) {
				font.drawCentered(text, labelX, labelY + font.getBaseHeight() + line * lineHeight, 16777215, 0);
			}
		}
	}
}

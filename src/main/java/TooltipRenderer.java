/**
 * The tooltip drawn over the game view (text at a screen position), when there is one.
 */
final class TooltipRenderer {
	static String text;
	static int x;
	static int y;
	static int colour = 0xffffff;

	/** Draws the tooltip text, if any, with the small font; check and toolkit are not needed here. */
	static final void drawTooltip(byte check, RenderContext toolkit) {
		if (text != null && ErrorReporter.textRenderer != null)
			ErrorReporter.textRenderer.drawText(WidgetRenderer.painters, 0, colour, text, y, x, 112, SeqCycleMethod.palette);
	}
}

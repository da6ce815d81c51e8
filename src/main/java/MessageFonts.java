/** The font the loading and benchmark message boxes are drawn in (RectangleRenderer.drawMessageBox). */
final class MessageFonts {
	/** Set with the fonts of the toolkit (the p12 font); null draws no box. */
	static GlobalFlags font;
}

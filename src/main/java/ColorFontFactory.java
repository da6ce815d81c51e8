/**
 * Draws a progress bar as plain rectangles from a ColorFontStyle. drawFilled splits the area into
 * a progress part in the fill colour and a remainder in colour 0. drawOutline draws the border
 * colour with a colour-0 rectangle inside it.
 */
final class ColorFontFactory extends FontFactory {

	static boolean enabled = false;
	static int drawCount;
	static int styleCount;
	static int borderDrawCount;
	static int hoverCount = 0;
	static int stylesCount;
	static int[] styleBuffer = new int[2048];

	public static void clearBuffer(int check) {
		styleBuffer = null;
		if (check < 105)
			styleBuffer = null;
	}

	static final ActiveMode[] getStyleSet(int check) {
		stylesCount++;
		if (check != 0)
			styleCount = -37;
		// A new array of ten modes, read from static fields of other classes, is built on each
		// call.
		return (new ActiveMode[] {BasicFontFactory.activeMode, ModeDefaults.activeMode, CachedRecord.activeMode, ModeConstants.activeMode, CachedState.activeMode, StateNode.activeMode, CachedEntry.activeMode, ModeNode.activeMode, CachedItem.activeMode, CachedValue.activeMode});
	}

	ColorFontFactory(GroupCache primaryCache, GroupCache secondaryCache, ColorFontStyle subject) {
		super(primaryCache, secondaryCache, subject);
	}

	@Override final void drawFilled(int x, int y, int extra, boolean flag) {
		drawCount++;
		// Divides by zero for extra values close to 12.
		int guard = -82 / ((extra - 12) / 43);
		// Progress is given in ten-thousandths of the full width.
		int fillWidth = getProgress(10000) * style.width / 10000;
		DisplayList.renderContext.aa(x, y - -2, fillWidth, -2 + style.height, ((ColorFontStyle) style).fillColor, 0);
		// The second area starts at x + fillWidth and spans width - fillWidth, so the two calls
		// together cover the full width.
		DisplayList.renderContext.aa(x - -fillWidth, y - -2, -fillWidth + style.width, -2 + style.height, 0, 0);
	}

	@Override final void drawOutline(int y, int x, int extraHeight, boolean draw) {
		borderDrawCount++;
		// The border rectangle starts 2 pixels left of x and is width + 4 wide. The colour-0 one
		// sits 1 pixel in on each side and 1 pixel down.
		DisplayList.renderContext.drawRegion(-2 + x, y, style.width - -4, extraHeight + style.height, ((ColorFontStyle) style).borderColor, 0);
		DisplayList.renderContext.drawRegion(x - 1, 1 + y, style.width + 2, style.height, 0, 0);
	}

}

/**
 * Sprite progress bar whose fill is tiled from a shifting offset, so the fill scrolls.
 */
final class ScrollingSpriteFontFactory extends SpriteFontFactory {

	static int hashCount;
	static int spareCountA;
	static int spareCountB;
	static int animateCount;
	static int[] hashBuffer;

	static final int hashString(String s, byte check) {
		hashCount++;
		if (check > -103)
			hashString(null, (byte) -68);
		int length = s.length();
		int hash = 0;
		// hash * 31 + byte, written as a shift and subtraction.
		for (int index = 0; index < length; index++)
			hash = ShadowCacheState.toCp1252Byte(s.charAt(index), (byte) 59) + (hash << 18411781) + -hash;
		return hash;
	}

	public static void clearHashBuffer(int check) {
		hashBuffer = null;
		if (check != -10690)
			hashBuffer = null;
	}

	ScrollingSpriteFontFactory(GroupCache primaryCache, GroupCache secondaryCache, ScrollingSpriteFontStyle subject) {
		super(primaryCache, secondaryCache, subject);
	}

	@Override final void drawFill(int x, int height, int width, int token, int y) {
		animateCount++;
		int fillWidth = fillRaster.getWidth();
		// Shifts the tiled fill over time to make it scroll.
		int offset = ((ScrollingSpriteFontStyle) style).scrollSpeed * ViewportHelper.getValue(token ^ token) / 10 % fillWidth;
		// Tiling starts one fill width left of x plus the offset (x - 42 in that example) and is
		// widened by the same amount, so the area from x on stays covered.
		fillRaster.drawTiled(-fillWidth + x + offset, y, width + (fillWidth - offset), height);
	}

}

/** Fills or outlines rectangles through a model's native shadow buffer. */
interface RectRenderer {
	void fillRect(int x, int y, int width, int height, int opacity, int colour, boolean clampRect, boolean fill);

	void drawRect(int x, int y, int width, int height, int opacity, int colour, boolean clampRect, boolean fill);
}

/**
 * Declares the drawing operations a pixel target must supply (triangles, textured triangles, raw
 * rectangle fills, lines, points, sprites, tiled fills and pixel runs) and builds convenience
 * calls on top of them. Most final helpers forward to an abstract primitive with fixed trailing
 * arguments such as 1, 0, 1. The two rotated-sprite routines turn a pivot, a scale and a 16-bit
 * angle into three screen corners and pass them to a single triangle call.
 */
abstract class AbstractRasterizer extends ColorTarget
{
	public AbstractRasterizer()
	{
		/* empty */
	}

	final void drawRotatedTexturedSpriteCentered(float x, float y, int rotation, int tintColor, SearchUtil sprite, int alpha, int shade)
	{
		// The pivot is the image centre, so (x, y) is where the centre lands; a 64 by 32 image
		// gets pivot (32, 16).
		drawRotatedTexturedSprite(x, y, (getWidth() / 2.0F), (getHeight() / 2.0F), rotation, tintColor, sprite, alpha, shade);
	}

	abstract void drawTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int alpha, SearchUtil sprite,
			int tintColor, int shade);

	abstract void fillRectangleRaw(int x, int y, int width, int height, int color, int a1, int a6, int a5);

	final void drawPoint(int x, int y)
	{
		drawPointEx(x, y, 1, 0, 1);
	}

	abstract void drawLineSegment(int x1, int y1, int x2, int y2, int z, int color);

	final void drawRotatedSpriteDefault(float x, float y, int rotation, int tintColor)
	{
		drawRotatedSprite(x, y, (getWidth() / 2.0F), (getHeight() / 2.0F), rotation, tintColor, 1, 0, 1);
	}

	abstract int getStride();

	abstract void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int shade, int mode, int color, int a);

	private final void drawTriangleOpaque(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int color, int shade)
	{
		// Arguments are passed by position, so this method's mode, color and shade fill
		// drawTriangle's shade, mode and color slots, and its last argument is always 1.
		drawTriangle(x1, y1, x2, y2, x3, y3, mode, color, shade, 1);
	}

	abstract void drawSprite(int x, int y, SearchUtil spriteSimple, int color, int flags);

	private final void drawTexturedTriangleOpaque(float x1, float y1, float x2, float y2, float x3, float y3, SearchUtil alpha,
			int mode, int tx)
	{
		drawTexturedTriangle(x1, y1, x2, y2, x3, y3, 1, alpha, mode, tx);
	}

	abstract int getHeight();

	abstract void drawTiled(int x, int y, int width, int height);

	abstract void fillPixels(int offset, int length, int colour);

	abstract int getClipHeight();

	abstract int getWidth();

	/**
	 * Fills metrics[0..3] with the frame margins around the texels: left, top, right and bottom
	 * (SceneLabelRenderer lines up hit mark pieces by the left one). Images that do not keep their
	 * offsets report all the extra width and height as right and bottom margins.
	 */
	void fillMetrics(int[] metrics) {
		metrics[0] = 0;
		metrics[1] = 0;
		// Extra width beyond the stride goes wholly to the right margin: width 40 and stride 32
		// give 8.
		metrics[2] = getWidth() - getStride();
		metrics[3] = getHeight() - getClipHeight();
	}

	final void fillRect(int xStart, int xEnd, int yStart, int yEnd)
	{
		fillRectangleRaw(xStart, xEnd, yStart, yEnd, 1, 0, 1, 1);
	}

	final void drawRotatedSpriteCentered(float x, float y, int p, int q, int o, int m, int n)
	{
		drawRotatedSprite(x, y, (getWidth() / 2f), (getHeight() / 2f), p, q, o, m, n);
	}

	private final void drawRotatedSprite(float centreX, float centreY, float pivotX, float pivotY, int rotation, int tintColor,
			int alpha, int p, int flags)
	{
		// A zero scale draws nothing, since every corner would collapse onto the centre point.
		if (rotation != 0) {
			// Only the low 16 bits of the angle value count, each step being 2π/65536 radians, so
			// 16384 is a quarter turn and 65536 wraps to 0.
			double angle = (tintColor & 65535) * 9.587379924285257E-05;
			// The scale multiplies sine and cosine, and every offset is later divided by 4096, so
			// 4096 keeps the image size and 8192 doubles it.
			float sin = (rotation * (float) Math.sin(angle));
			float cos = (rotation * (float) Math.cos(angle));
			// The first corner is the image's top-left relative to the pivot, rotated; with scale
			// 4096 and angle 0 it is simply (centreX - pivotX, centreY - pivotY).
			float x1 = (float) (centreX + (-pivotX * cos + -pivotY * sin) / 4096.0F);
			float y1 = (float) (centreY + (pivotX * sin + -pivotY * cos) / 4096.0F);
			// The second corner is the top-right point (width, 0).
			float x2 = (float) (centreX + (((getWidth() - pivotX) * cos) + (-pivotY * sin)) / 4096.0F);
			float y2 = (float) (centreY + ((-((getWidth()) - pivotX) * sin) + (-pivotY * cos)) / 4096.0F);
			// The third corner is the bottom-left point (0, height); the bottom-right is not
			// passed and follows as (x2 + x3 - x1, y2 + y3 - y1).
			float x3 = (float) (centreX + (((-pivotX) * cos) + ((getHeight() - pivotY) * sin)) / 4096.0F);
			float y3 = (float) (centreY + ((pivotX * sin) + ((getHeight() - pivotY) * cos)) / 4096.0F);
			drawTriangleOpaque(x1, y1, x2, y2, x3, y3, alpha, p, flags);
		}
	}

	final void drawRotatedTexturedSprite(float centreX, float centreY, float pivotX, float pivotY, int rotation, int tintColor,
			SearchUtil sprite, int alpha, int shade)
	{
		if (rotation != 0) {
			double angle = (tintColor & 65535) * 9.587379924285257E-05;
			float sin = (rotation * (float) Math.sin(angle));
			float cos = (rotation * (float) Math.cos(angle));
			float x1 = (float) (centreX + (-pivotX * cos + -pivotY * sin) / 4096.0F);
			float y1 = (float) (centreY + (pivotX * sin + -pivotY * cos) / 4096.0F);
			float x2 = (float) (centreX + (((getWidth() - pivotX) * cos) + (-pivotY * sin)) / 4096.0F);
			float y2 = (float) (centreY + ((-((getWidth()) - pivotX) * sin) + (-pivotY * cos)) / 4096.0F);
			float x3 = (float) (centreX + (((-pivotX) * cos) + ((getHeight() - pivotY) * sin)) / 4096.0F);
			float y3 = (float) (centreY + ((pivotX * sin) + ((getHeight() - pivotY) * cos)) / 4096.0F);
			// Uses the same corner maths as drawRotatedSprite, but the triangle is drawn textured
			// with the given sprite.
			drawTexturedTriangleOpaque(x1, y1, x2, y2, x3, y3, sprite, alpha, shade);
		}
	}

	abstract void drawPointEx(int x, int y, int p, int q, int r);

	abstract void drawLineEx(int x1, int y1, int x2, int y2, int p, int q, int r);

	final void fillRectangleEx(int y1, int x2, int x1, int y2, int z, int nZ, int vZ)
	{
		fillRectangleRaw(y1, x2, x1, y2, z, nZ, vZ, 1);
	}

	abstract void setPixels(int[] pixels);

	final void drawLine(int x1, int y1, int x2, int y2)
	{
		drawLineEx(x1, y1, x2, y2, 1, 0, 1);
	}

	/** The larger of the width and the height (the diameter of a round icon). */
	final int getSize() {
		return Math.max(getWidth(), getHeight());
	}
}

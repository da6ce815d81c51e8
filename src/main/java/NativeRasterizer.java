/**
 * Rasterizer backed by a native peer: each of four constructors hands its arguments to a different
 * native initialiser. Every other operation adds this.nativeid and calls a private native method.
 * Texture arguments are cast to NativeTexture so that only their ids cross into native code. The
 * overrides near the end, named after AbstractRasterizer's operations, forward their arguments by
 * position to the descriptive methods above. finalize queues the object on CallbackQueue while
 * nativeid is non-zero.
 */
final class NativeRasterizer extends AbstractRasterizer implements NativeObject {

	/**
	 * Blank surface of the given size, built by EA.
	 */
	NativeRasterizer(NativeContext context, int width, int height) {
		this.EA(context, width, height);
	}

	/**
	 * Same as the blank form, with an origin point and a blend flag added, built by h.
	 */
	NativeRasterizer(NativeContext context, int width, int height, int originX, int originY, boolean blend) {
		this.h(context, width, height, originX, originY, blend);
	}

	/**
	 * Indexed form: the palette, per-pixel indices and alpha bytes are passed as given, together
	 * with the size and origin, to ma.
	 */
	NativeRasterizer(NativeContext context, int[] palette, byte[] indices, byte[] alphas, int width, int height, int originX, int originY) {
		this.ma(context, palette, indices, alphas, width, height, originX, originY);
	}

	/**
	 * Palette-based form without pixel data, built by ua.
	 */
	NativeRasterizer(NativeContext context, int[] palette, int width, int height, int originX, int originY, boolean blend) {
		this.ua(context, palette, width, height, originX, originY, blend);
	}

	@Override
	final int getWidth() {
		return this.I(this.nativeid);
	}

	final private native int I(long nativeid);

	/**
	 * Row stride is reported separately from width, since native code may lay out rows wider than
	 * the visible width.
	 */
	@Override
	final int getStride() {
		return this.JA(this.nativeid);
	}

	final private native int JA(long nativeid);

	@Override
	final int getHeight() {
		return this.M(this.nativeid);
	}

	final private native int M(long nativeid);

	final void setPixel(int x, int y, int colour) {
		this.N(this.nativeid, x, y, colour);
	}

	final private native void N(long nativeid, int x, int y, int colour);

	/**
	 * Only the texture's nativeid reaches native code, and any SearchUtil that is not a
	 * NativeTexture makes the cast throw ClassCastException.
	 */
	final void drawTextured(float x, float y, float w, float h, float u, float v, int colour, SearchUtil texture, int srcX, int srcY) {
		this.UA(this.nativeid, x, y, w, h, u, v, colour, ((NativeTexture) texture).nativeid, srcX, srcY);
	}

	final private native void UA(long nativeid, float x, float y, float w, float h, float u, float v, int colour, long texture, int srcX, int srcY);

	final void drawLine(int x, int y, int x2, int y2, int colour, int alpha, int width) {
		this.P(this.nativeid, x, y, x2, y2, colour, alpha, width);
	}

	final private native void P(long nativeid, int x, int y, int x2, int y2, int colour, int alpha, int width);

	final void drawQuad(int x, int y, int w, int h, int u, int v, int colour, int alpha) {
		this.RA(this.nativeid, x, y, w, h, u, v, colour, alpha);
	}

	final private native void RA(long nativeid, int x, int y, int w, int h, int u, int v, int colour, int alpha);

	final void clipRect(int x, int y, int w, int h, int left, int top) {
		this.YA(this.nativeid, x, y, w, h, left, top);
	}

	final private native void YA(long nativeid, int x, int y, int w, int h, int left, int top);

	/**
	 * Copies from the texture's native peer at srcX, srcY, with the same cast rule as
	 * drawTextured.
	 */
	final void copyFrom(int x, int y, SearchUtil texture, int srcX, int srcY) {
		this.V(this.nativeid, x, y, ((NativeTexture) texture).nativeid, srcX, srcY);
	}

	final private native void V(long nativeid, int x, int y, long texture, int srcX, int srcY);

	final void drawSpan(int x, int y, int len, int colour, int alpha) {
		this.W(this.nativeid, x, y, len, colour, alpha);
	}

	final private native void W(long nativeid, int x, int y, int len, int colour, int alpha);

	final void setPalette(int[] palette) {
		this.CA(this.nativeid, palette);
	}

	final private native void CA(long nativeid, int[] palette);

	final void drawBlended(float x, float y, float w, float h, float u, float v, int colour, int alpha, int srcX, int srcY) {
		this.b(this.nativeid, x, y, w, h, u, v, colour, alpha, srcX, srcY);
	}

	final private native void b(long nativeid, float x, float y, float w, float h, float u, float v, int colour, int alpha, int srcX, int srcY);

	@Override
	final void drawTiled(int x, int y, int w, int h) {
		this.A(this.nativeid, x, y, w, h);
	}

	final private native void A(long nativeid, int x, int y, int w, int h);

	final int getBufferSize() {
		return this.wa(this.nativeid);
	}

	final private native int wa(long nativeid);

	final private native void ma(NativeContext context, int[] palette, byte[] indices, byte[] alphas, int width, int height, int originX, int originY);

	final private native void EA(NativeContext context, int width, int height);

	final private native void h(NativeContext context, int width, int height, int originX, int originY, boolean blend);

	final private native void ua(NativeContext context, int[] palette, int width, int height, int originX, int originY, boolean blend);

	@Override
	public final void w(boolean enabled) {
		R(this.nativeid, enabled);
	}

	final native private void R(long nativeid, boolean enabled);

	// The base names of the operations above: each goes to the native call of its other name.

	@Override
	final void fillPixels(int x, int y, int colour) {
		setPixel(x, y, colour);
	}

	@Override
	final void drawTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int mode, SearchUtil mask, int maskX, int maskY) {
		// Arguments are forwarded by position: x1, y1, x2, y2, x3 and y3 fill drawTextured's x, y,
		// w, h, u and v, and mode fills its colour.
		drawTextured(x1, y1, x2, y2, x3, y3, mode, mask, maskX, maskY);
	}

	@Override
	final void drawLineEx(int x, int y, int width, int height, int mode, int colour, int alphaMode) {
		// Example: drawLineEx(x, y, w, h, m, c, a) calls drawLine(x, y, w, h, m, c, a), so width
		// and height become x2 and y2, mode becomes colour, colour becomes alpha and alphaMode
		// becomes the line width.
		drawLine(x, y, width, height, mode, colour, alphaMode);
	}

	@Override
	final void fillRectangleRaw(int x, int y, int width, int height, int mode, int colour, int alphaMode, int extra) {
		// Example: fillRectangleRaw(x, y, w, h, m, c, a, e) calls drawQuad with the same order, so
		// mode is passed as u, colour as v, alphaMode as colour and extra as alpha.
		drawQuad(x, y, width, height, mode, colour, alphaMode, extra);
	}

	@Override
	final void drawLineSegment(int x, int y, int width, int height, int frameX, int frameY) {
		// frameX and frameY become clipRect's left and top.
		clipRect(x, y, width, height, frameX, frameY);
	}

	@Override
	final void drawSprite(int x, int y, SearchUtil mask, int maskX, int maskY) {
		copyFrom(x, y, mask, maskX, maskY);
	}

	@Override
	final void drawPointEx(int x, int y, int mode, int colour, int alphaMode) {
		// mode fills drawSpan's len, colour fills its colour and alphaMode fills its alpha.
		drawSpan(x, y, mode, colour, alphaMode);
	}

	@Override
	final void setPixels(int[] values) {
		// The values array reaches the native CA as the palette.
		setPalette(values);
	}

	@Override
	final void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour, int alphaMode, int extra) {
		// Positional again: the six coordinates fill x, y, w, h, u and v, then mode, colour,
		// alphaMode and extra fill colour, alpha, srcX and srcY.
		drawBlended(x1, y1, x2, y2, x3, y3, mode, colour, alphaMode, extra);
	}

	@Override
	final int getClipHeight() {
		// Returns the native buffer size reported by wa as the clip height.
		return getBufferSize();
	}

	/**
	 * Zero is treated as having no native peer, and finalize then queues nothing.
	 */
	long nativeid;

	@Override
	protected final void finalize() {
		// only objects that still hold a native peer are queued
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}

}

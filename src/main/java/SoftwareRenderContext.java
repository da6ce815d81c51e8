/*
 * Implements a render context that draws entirely on the CPU. It writes packed ARGB ints into a
 * pixel array and depth values into a parallel float array; both belong to the bound AWT canvas's
 * surface, or to a render target while one is set. The 2D primitives (rectangles, lines, dashed
 * and mask-limited lines, circles, mask sprites) clip against one shared clip rectangle and mostly
 * write in blend mode 0 (opaque), 1 (alpha blend) or 2 (saturating add). Projection, particles and
 * triangles use the camera transform, the near/far clip range and a per-thread TerrainRenderer
 * found by identity with the calling thread. Texture pixels come from the data provider through
 * two caches that updateAnimations scrolls and ages. The overrides at the end map the base class's
 * method names onto the descriptive ones.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A context is usually used in this order: construction, which registers and binds a canvas;
 * drawing; optionally setRenderTarget and restoreBuffers to draw into a texture and back; and
 * finally dispose. Pixel and depth fields always describe whichever buffer is current, so every
 * drawing method reads them fresh rather than caching them.
 */
class SoftwareRenderContext extends RenderContext {
	/**
	 * Set only by dispose and reported by isDisposed; nothing here clears it again.
	 */
	private boolean disposed = false;
	/**
	 * Guards dispose so RasterResources.shutdown runs at most once per successful construction.
	 */
	private boolean initialized = false;
	/**
	 * When true, every texture is built at 64 pixels regardless of the data provider's flag;
	 * changing it clears the sprite cache so textures are rebuilt at the new size.
	 */
	private boolean highQuality;
	private Canvas canvas;
	/**
	 * Paired with cachedTextureId as a one-entry cache in front of rasterizerCache, so repeated
	 * sprites of the same texture skip the cache lookup.
	 */
	private AbstractRasterizer cachedRasterizer;
	/**
	 * Surface of the bound canvas, or null when no canvas is bound; paint methods refuse to run
	 * without it.
	 */
	CanvasSurface canvasBuffer;
	/**
	 * Surfaces keyed by canvas.hashCode(); ensureBuffer and resizeCanvas add entries, while
	 * bindCanvas only looks them up and ignores a canvas that has no entry.
	 */
	private LinkedNodeTable canvasBuffers = new LinkedNodeTable(4);
	ModelTransformImpl transform;
	/**
	 * Non-null while drawing into a texture; while it is set, binding or resizing a canvas leaves
	 * pixels and depthBuffer pointing at the target.
	 */
	private TextureRegion renderTarget;
	/**
	 * One renderer per thread slot, length threadCount; getContextForThread picks the one whose
	 * runnable is the calling thread.
	 */
	private TerrainRenderer[] renderers;
	/**
	 * Holds CachedTexture entries in two key spaces: the plain texture id for getTexturePixels and
	 * the id with the long sign bit set for getTexturePixelsCached.
	 */
	private LinkedCache spriteCache;
	private LinkedCache rasterizerCache;
	/**
	 * One float per pixel with stride depthBufferWidth; drawFilledCircle draws only where the new
	 * depth is smaller than the stored one, and clearDepth resets entries to the sentinel
	 * 2.14748365E9F.
	 */
	float[] depthBuffer;
	/**
	 * The canvas's own depth buffer, kept here while a render target lends its grid, so
	 * restoreBuffers can switch back without reallocating.
	 */
	float[] depthBufferBackup;
	private int canvasWidth;
	/**
	 * Time of the previous updateAnimations call; the next call scrolls textures by the
	 * difference.
	 */
	private int currentTime;
	private int canvasHeight;
	/**
	 * Pixel fills treat clipMaxX and clipMaxY as exclusive bounds (width = clipMaxX - x), while
	 * the projection methods accept a point exactly on the maximum.
	 */
	int clipMaxX;
	int lightAmbient;
	int farClip;
	/**
	 * Clip bounds minus the origin, in the same origin-relative units that the projection formulas
	 * produce before the origin is added back; updateClipBounds recomputes all four.
	 */
	int relClipMinX;
	/**
	 * Read and zeroed together by takePolygonsClipped.
	 */
	private int polygonsClipped;
	private int bufferHeight;
	private int depthBufferWidth;
	int relClipMinY;
	int lightDirY;
	private int depthBufferWidthBackup;
	/**
	 * Read and zeroed together by takePixelsDrawn.
	 */
	private int pixelsDrawn;
	int bufferWidth;
	int lightDirZ;
	/**
	 * Screen position of the projection centre in buffer pixels; projected coordinates are offsets
	 * from it.
	 */
	int originY;
	int originX;
	private int depthBufferHeight;
	/**
	 * Focal multipliers applied before dividing by depth, 512 by default; at depth 512 one camera
	 * unit maps to one pixel.
	 */
	int projScaleX;
	/**
	 * Number of renderer slots; only setThreadCount changes it, and setMaxThreads refuses to run
	 * when it is above 1.
	 */
	int threadCount;
	int clipMaxY;
	int projScaleY;
	int lightDirX;
	int relClipMaxY;
	private int depthBufferHeightBackup;
	int lightDiffuse;
	int brightness;
	/**
	 * Edge length of textures that are not high detail; high-detail textures always use 64.
	 */
	int textureResolution;
	int clipMinX;
	int clipMinY;
	int relClipMaxX;
	/**
	 * Points whose camera depth falls outside [nearClip, farClip] are rejected by the projection
	 * methods.
	 */
	int nearClip;
	/**
	 * -1 means the one-entry rasterizer cache is empty.
	 */
	private int cachedTextureId;
	/**
	 * Row-major ARGB pixels of the current buffer, stride bufferWidth; null while no canvas or
	 * target is bound.
	 */
	int[] pixels;
	/**
	 * Builds the base state through the private constructor, then registers a surface for the
	 * canvas and binds it. Any failure is printed, releaseSlot(-128) is called, and a
	 * RuntimeException with an empty message is thrown without the original as its cause.
	 */
	SoftwareRenderContext(Canvas canvas, DataProvider dataProvider, int canvasWidth, int canvasHeight) {
		this(dataProvider);
		try {
			// Must run before bindCanvas, because bindCanvas only binds a canvas that already has
			// a surface in canvasBuffers.
			this.ensureBuffer(canvas, canvasWidth, canvasHeight);
			this.bindCanvas(canvas);
		} catch (Throwable e) {
			e.printStackTrace();
			this.releaseSlot(-128);
			throw new RuntimeException("");
		}
	}
	/**
	 * Sets the default clip range (near 50, far 3500), 512 projection scales and texture
	 * resolution 128, then creates the caches and a single renderer bound to the constructing
	 * thread. Failures are handled the same way as in the public constructor, with releaseSlot(8).
	 */
	private SoftwareRenderContext(DataProvider dataProvider) {
		super(dataProvider);
		this.highQuality = false;
		this.farClip = 3500;
		this.clipMaxX = 0;
		this.lightAmbient = 45823;
		this.pixelsDrawn = 0;
		this.projScaleY = 512;
		this.projScaleX = 512;
		this.clipMaxY = 0;
		this.lightDiffuse = 78642;
		this.clipMinX = 0;
		this.polygonsClipped = 0;
		this.brightness = 75518;
		this.textureResolution = 128;
		this.clipMinY = 0;
		this.nearClip = 50;
		// Created before the try block, so it exists even if a later step fails.
		this.rasterizerCache = new LinkedCache(16);
		this.cachedTextureId = -1;
		try {
			this.spriteCache = new LinkedCache(256);
			this.transform = new ModelTransformImpl();
			// Renderers must exist before initContext indexes renderers[0].
			this.setThreadCount(1);
			// Registers the constructing thread as renderer 0; methods that call
			// getContextForThread work only on threads registered this way.
			this.initContext(0);
			RasterCounters.tickCounters(true, true, true);
			this.initialized = true;
			// Baseline for the first updateAnimations delta; without it, the first call would see
			// the whole clock value as elapsed time.
			this.currentTime = (int) SystemUtils.currentTime((byte) 81);
		} catch (Throwable e) {
			e.printStackTrace();
			this.releaseSlot(8);
			throw new RuntimeException("");
		}
	}
	/**
	 * Fills, in one solid colour with no blending, the per-row spans stored in a
	 * ScanlineSearchUtil, placed at (xOffset, yOffset). Row r covers x from xOffset + rowStarts[r]
	 * for rowWidths[r] pixels.
	 */
	void drawSpriteRows(int colour, SearchUtil searchUtil, int xOffset, int yOffset) {
		ScanlineSearchUtil mask = (ScanlineSearchUtil) searchUtil;
		int[] rowStarts = mask.rowStarts;
		int[] rowWidths = mask.rowWidths;
		int endRow;
		// Cuts rows that fall at or below clipMaxY; for example, 40 rows at yOffset 100 with
		// clipMaxY 120 keep rows 0 to 19.
		if (this.clipMaxY < rowStarts.length + yOffset) {
			endRow = this.clipMaxY - yOffset;
		} else {
			endRow = rowStarts.length;
		}
		int startRow;
		// Skips rows above the clip and moves yOffset to clipMinY, so rowOffset starts at the
		// first row actually drawn.
		if (this.clipMinY > yOffset) {
			startRow = this.clipMinY - yOffset;
			yOffset = this.clipMinY;
		} else {
			startRow = 0;
		}
		if (endRow - startRow > 0) {
			int rowOffset = yOffset * this.bufferWidth;
			for (int row = startRow; row < endRow; row++) {
				int x = xOffset + rowStarts[row];
				int width = rowWidths[row];
				// Trims each span to the clip rectangle; a span entirely outside ends with a width
				// of zero or less, and the fill loop then does nothing.
				if (this.clipMinX > x) {
					width -= this.clipMinX - x;
					x = this.clipMinX;
				}
				if (this.clipMaxX < x + width) {
					width = this.clipMaxX - x;
				}
				int offset = x + rowOffset;
				for (int n = -width; n < 0; n++) {
					this.pixels[offset++] = colour;
				}
				rowOffset += this.bufferWidth;
			}
		}
	}
	/**
	 * Fills a rectangle clipped to the clip rectangle in blend mode 0, 1 or 2. An unknown mode
	 * throws only when some area survives clipping.
	 */
	final void fillRect(int x, int y, int width, int height, int colour, int mode) {
		if (x < this.clipMinX) {
			width -= this.clipMinX - x;
			x = this.clipMinX;
		}
		if (y < this.clipMinY) {
			height -= this.clipMinY - y;
			y = this.clipMinY;
		}
		if (x + width > this.clipMaxX)
			width = this.clipMaxX - x;
		if (y + height > this.clipMaxY)
			height = this.clipMaxY - y;
		// After clipping, width or height can be zero or negative when the rectangle lies outside
		// the clip, and then nothing is drawn.
		if (width > 0 && height > 0 && x <= this.clipMaxX && y <= this.clipMaxY) {
			int rowSkip = this.bufferWidth - width;
			int offset = x + y * this.bufferWidth;
			int alpha = colour >>> 24;
			// Mode 1 with alpha 255 would give the same result as a plain copy, so it takes the
			// fast opaque path.
			if (mode == 0 || mode == 1 && alpha == 255) {
				// Writes eight pixels per iteration and then the rest; a width of 19 gives 2
				// blocks and a remainder of 3.
				int blocks = width >> 3;
				int remainder = width & 0x7;
				// The writes use pre-increment, so offset starts one before the first pixel.
				offset--;
				for (int row = -height; row < 0; row++) {
					if (blocks > 0) {
						int count = blocks;
						do {
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
							this.pixels[++offset] = colour;
						} while (--count > 0);
					}
					if (remainder > 0) {
						int count = remainder;
						do
							this.pixels[++offset] = colour;
						while (--count > 0);
					}
					// Moves from just past the row's last pixel to the first pixel of the next
					// row.
					offset += rowSkip;
				}
			} else if (mode == 1) {
				// Premultiplies the colour by alpha, doing red and blue together in one multiply
				// and the green and alpha bytes in another, with masks that keep channels from
				// spilling into each other.
				int tint = ((colour & 0xff00ff) * alpha >> 8 & 0xff00ff) + (((colour & ~0xff00ff) >>> 8) * alpha & ~0xff00ff);
				int inv = 256 - alpha;
				for (int row = 0; row < height; row++) {
					for (int col = -width; col < 0; col++) {
						int dst = this.pixels[offset];
						// Scales the destination by 256 - alpha and adds the tint. With alpha 128,
						// a source red of 0xFF gives 0x7F and a destination red of 0x40 gives
						// 0x20, so the result is 0x9F.
						this.pixels[offset++] = tint + (((dst & 0xff00ff) * inv >> 8 & 0xff00ff) + (((dst & ~0xff00ff) >>> 8) * inv & ~0xff00ff));
					}
					offset += rowSkip;
				}
			} else if (mode == 2) {
				for (int row = 0; row < height; row++) {
					for (int col = -width; col < 0; col++) {
						int dst = this.pixels[offset];
						// Adds per channel and saturates: low sums red and blue alone, so bits 8
						// and 24 of low and bit 16 of sum - low flag channels that overflowed.
						int sum = colour + dst;
						int low = (colour & 0xff00ff) + (dst & 0xff00ff);
						int carry = (low & 0x1000100) + (sum - low & 0x10000);
						// Removes each carry bit and fills its channel with 0xFF (carry minus
						// carry>>>8). For example, blue 0xC0 + 0x80 = 0x140 becomes 0xFF.
						this.pixels[offset++] = sum - carry | carry - (carry >>> 8);
					}
					offset += rowSkip;
				}
			} else
				throw new IllegalArgumentException();
		}
	}
	/**
	 * Shifts depth values in a rectangle by delta, leaving cleared entries untouched. There is no
	 * clipping, so the rectangle must lie inside the depth buffer.
	 */
	final void addToDepthRange(int x, int y, int width, int height, double delta) {
		int rowSkip = this.depthBufferWidth - width;
		int offset = y * this.depthBufferWidth + x;
		float[] depth = this.depthBuffer;
		int row = 0;
		while (row < height) {
			int col = 0;
			while (col < width) {
				float f = depth[offset];
				// entries still holding the cleared depth value are left alone
				if (f != 2.14748365E9F)
					depth[offset] = (float) (f + delta);
				col++;
				offset++;
			}
			row++;
			offset += rowSkip;
		}
	}
	/**
	 * Sets the flag on the calling thread's renderer only; the thread must be registered, or the
	 * lookup returns null.
	 */
	final void setThreadFlag(boolean flag) {
		this.getContextForThread(Thread.currentThread()).threadFlag = flag;
	}
	/**
	 * Projects a camera-space point to clip-relative screen coordinates in out[0] and out[1] and
	 * its depth in out[2]. All three are -1 if the depth is outside the near/far range or the
	 * point falls outside the clip rectangle.
	 */
	final void projectPoint(int x, int y, int z, int[] out) {
		// Depth is the third row of the transform; x and y use the first and second rows, divided
		// by this depth.
		float depth = transform.m23 + (transform.m20 * x + transform.m21 * y + transform.m22 * z);
		if (depth < nearClip || depth > farClip) {
			out[2] = -1;
			out[1] = -1;
			out[0] = -1;
			return;
		}
		// sx is relative to the origin, which is why it is compared with relClipMinX rather than
		// clipMinX.
		int sx = (int) (projScaleX * (transform.m03 + (transform.m00 * x + transform.m01 * y + transform.m02 * z))
				/ depth);
		int sy = (int) (projScaleY * (transform.m13 + (transform.m10 * x + transform.m11 * y + transform.m12 * z))
				/ depth);
		if (sx < relClipMinX || sx > relClipMaxX || sy < relClipMinY || sy > relClipMaxY) {
			out[2] = -1;
			out[1] = -1;
			out[0] = -1;
			return;
		}
		// Converts to a position relative to the clip's top-left. With originX 256, clipMinX 0 and
		// sx 102, out[0] is 102 - (0 - 256) = 358.
		out[0] = sx - relClipMinX;
		out[1] = sy - relClipMinY;
		out[2] = (int) depth;
	}
	/**
	 * updateClipBounds has to run because the relative clip bounds and each raster's origin offset
	 * depend on the origin.
	 */
	final void setOrigin(int originX, int originY, int projScaleX, int projScaleY) {
		this.originX = originX;
		this.originY = originY;
		this.projScaleX = projScaleX;
		this.projScaleY = projScaleY;
		this.updateClipBounds();
	}
	/**
	 * The software context always reports render mode 0.
	 */
	final int getRenderMode() {
		return 0;
	}
	/**
	 * Writes shade level, base tint and contrast into the calling thread's renderer only; the
	 * saturation argument is not stored.
	 */
	final void setThreadAmbient(int shadeLevel, int baseTint, int contrast, int saturation) {
		TerrainRenderer context = this.getContextForThread(Thread.currentThread());
		context.stateB = shadeLevel;
		context.stateC = baseTint;
		context.stateA = contrast;
	}
	/**
	 * Updates the shared near/far range but the particle depth limit of the calling thread's
	 * renderer only.
	 */
	final void setFarClipAndFog(int nearClip, int farClip) {
		TerrainRenderer context = this.getContextForThread(Thread.currentThread());
		this.nearClip = nearClip;
		this.farClip = farClip;
		// Particles are culled 255 units before farClip; the default far clip of 3500 gives a
		// limit of 3245.
		context.limit = this.farClip - 255;
	}
	/**
	 * Scrolls the pixel and depth arrays by dx, dy through flat array copies, so content moved
	 * past a row end continues on the neighbouring row. One row down (dy = 1) on an 800-wide
	 * buffer copies from index 0 to index 800.
	 */
	final void shiftBuffers(int dx, int dy) {
		int startPixel = dy * this.bufferWidth + dx;
		int startDepth = dy * this.depthBufferWidth + dx;
		// A zero offset in both buffers means there is nothing to move.
		if (startPixel != 0 || startDepth != 0) {
			int[] pixels = this.pixels;
			float[] depth = this.depthBuffer;
			// A negative offset copies from the later part of the array to its start, shifting
			// content up or left.
			if (startPixel < 0)
				ArrayUtils.copyInts(pixels, -startPixel, pixels, 0, pixels.length + startPixel);
			else if (startPixel > 0)
				ArrayUtils.copyInts(pixels, 0, pixels, startPixel, pixels.length - startPixel);
			if (startDepth < 0)
				ArrayUtil.copy(depth, -startDepth, depth, 0, depth.length + startDepth);
			else if (startDepth > 0)
				ArrayUtil.copy(depth, 0, depth, startDepth, depth.length - startDepth);
		}
	}
	/**
	 * Goes through fillRect, so only the current clip rectangle is filled, not necessarily the
	 * whole buffer.
	 */
	final void fillBuffer(int colour) {
		this.fillRect(0, 0, this.bufferWidth, this.bufferHeight, colour, 0);
	}
	/**
	 * Same projection as projectPoint but without near/far or clip checks. It only rejects a depth
	 * of exactly zero, so points behind the camera still produce coordinates.
	 */
	final void projectPointUnclipped(int x, int y, int z, int[] out) {
		float depth = transform.m23 + (transform.m20 * x + transform.m21 * y + transform.m22 * z);
		if (depth == 0.0F) {
			out[2] = -1;
			out[1] = -1;
			out[0] = -1;
			return;
		}
		int sx = (int) (projScaleX * (transform.m03 + (transform.m00 * x + transform.m01 * y + transform.m02 * z))
				/ depth);
		int sy = (int) (projScaleY * (transform.m13 + (transform.m10 * x + transform.m11 * y + transform.m12 * z))
				/ depth);
		out[0] = sx - relClipMinX;
		out[1] = sy - relClipMinY;
		out[2] = (int) depth;
	}
	/**
	 * Tests depth against the near/far range like projectPoint but divides x and y by the caller's
	 * w instead of that depth; out[2] still reports the transformed depth.
	 */
	final void projectPointWithDepth(int x, int y, int z, int w, int[] out) {
		float depth = transform.m23 + (transform.m20 * x + transform.m21 * y + transform.m22 * z);
		if (depth < nearClip || depth > farClip) {
			out[2] = -1;
			out[1] = -1;
			out[0] = -1;
			return;
		}
		int sx = (int) (projScaleX * (transform.m03 + (transform.m00 * x + transform.m01 * y + transform.m02 * z)) / w);
		int sy = (int) (projScaleY * (transform.m13 + (transform.m10 * x + transform.m11 * y + transform.m12 * z)) / w);
		if (sx < relClipMinX || sx > relClipMaxX || sy < relClipMinY || sy > relClipMaxY) {
			out[2] = -1;
			out[1] = -1;
			out[0] = -1;
			return;
		}
		out[0] = sx - relClipMinX;
		out[1] = sy - relClipMinY;
		out[2] = (int) depth;
	}
	final int getNearClip() {
		return this.nearClip;
	}
	/**
	 * Returns the counter and resets it, so each call reports the count since the previous call.
	 */
	final int takePolygonsClipped() {
		int i = this.polygonsClipped;
		this.polygonsClipped = 0;
		return i;
	}
	/**
	 * Returns a bit set for a segment where a bit is set only when both endpoints lie beyond the
	 * same boundary: 1 left, 2 right, 4 above, 8 below, 0x10 nearer than nearClip, 0x20 farther
	 * than farClip. Zero means the segment may be visible.
	 */
	final int computeClipFlags(int x1, int y1, int z1, int x2, int y2, int z2) {
		int clipFlags = 0;
		float depth1 = transform.m20 * x1 + transform.m21 * y1 + transform.m22 * z1 + transform.m23;
		// Depths below 1 are raised to 1 before dividing, so the division never hits zero and a
		// point behind the camera cannot flip the sign of its screen position.
		if (depth1 < 1.0F)
			depth1 = 1.0F;
		float depth2 = transform.m20 * x2 + transform.m21 * y2 + transform.m22 * z2 + transform.m23;
		if (depth2 < 1.0F)
			depth2 = 1.0F;
		// Near and far are exclusive tests on the same pair, so a segment never gets both 0x10 and
		// 0x20.
		if (depth1 < nearClip && depth2 < nearClip)
			clipFlags |= 0x10;
		else if (depth1 > farClip && depth2 > farClip)
			clipFlags |= 0x20;
		int sx1 = (int) (projScaleX
				* (transform.m00 * x1 + transform.m01 * y1 + transform.m02 * z1 + transform.m03) / depth1);
		int sx2 = (int) (projScaleX
				* (transform.m00 * x2 + transform.m01 * y2 + transform.m02 * z2 + transform.m03) / depth2);
		if (sx1 < relClipMinX && sx2 < relClipMinX)
			clipFlags |= 1;
		else if (sx1 > relClipMaxX && sx2 > relClipMaxX)
			clipFlags |= 2;
		int sy1 = (int) (projScaleY
				* (transform.m10 * x1 + transform.m11 * y1 + transform.m12 * z1 + transform.m13) / depth1);
		int sy2 = (int) (projScaleY
				* (transform.m10 * x2 + transform.m11 * y2 + transform.m12 * z2 + transform.m13) / depth2);
		if (sy1 < relClipMinY && sy2 < relClipMinY)
			clipFlags |= 4;
		else if (sy1 > relClipMaxY && sy2 > relClipMaxY)
			clipFlags |= 8;
		return clipFlags;
	}
	/**
	 * Fills out with minX, minY, maxX, maxY in that order.
	 */
	final void getClipBounds(int[] out) {
		out[0] = this.clipMinX;
		out[1] = this.clipMinY;
		out[2] = this.clipMaxX;
		out[3] = this.clipMaxY;
	}
	/**
	 * Sets the clip rectangle after limiting it to the buffer. The lower bounds are only raised to
	 * 0 and the upper bounds only lowered to the buffer size, so this must follow a buffer change,
	 * since bufferWidth and bufferHeight are read at call time.
	 */
	final void setClipBounds(int clipMinX, int clipMinY, int clipMaxX, int clipMaxY) {
		if (clipMinX < 0)
			clipMinX = 0;
		if (clipMinY < 0)
			clipMinY = 0;
		if (clipMaxX > this.bufferWidth)
			clipMaxX = this.bufferWidth;
		if (clipMaxY > this.bufferHeight)
			clipMaxY = this.bufferHeight;
		this.clipMinX = clipMinX;
		this.clipMaxX = clipMaxX;
		this.clipMinY = clipMinY;
		this.clipMaxY = clipMaxY;
		// Keeps the relative bounds, per-thread raster state and row offset table in step with the
		// new rectangle.
		this.updateClipBounds();
	}
	/**
	 * For every renderer, stores the ambient RGB with each channel raised to at least 2 and
	 * enables lighting unless diffuse is negative; the specular argument is not used.
	 */
	final void setLightColors(int ambient, int diffuse, int specular) {
		for (int i = 0; i < renderers.length; i++) {
			TerrainRenderer context = renderers[i];
			context.stateC = ambient & 0xFFFFFF;
			int red = context.stateC >>> 16 & 0xFF;
			// Ambient 0x010203 becomes 0x020203: red 1 is raised to 2 and the other channels are
			// kept.
			if (red < 2)
				red = 2;
			int green = context.stateC >> 8 & 0xFF;
			if (green < 2)
				green = 2;
			int blue = context.stateC & 0xFF;
			if (blue < 2)
				blue = 2;
			context.stateC = red << 16 | green << 8 | blue;
			if (diffuse < 0)
				context.lightingEnabled = false;
			else
				context.lightingEnabled = true;
		}
	}
	/**
	 * Restores the clip to the whole current buffer.
	 */
	final void resetClipBounds() {
		this.clipMinX = 0;
		this.clipMinY = 0;
		this.clipMaxX = this.bufferWidth;
		this.clipMaxY = this.bufferHeight;
		this.updateClipBounds();
	}
	final int takePixelsDrawn() {
		int i = this.pixelsDrawn;
		this.pixelsDrawn = 0;
		return i;
	}
	/**
	 * The software context has no such texture type and always returns null.
	 */
	final SceneLight createEmptyTexture(int bitDepth, int size1, int size2, int compressed, int levels, float h) {
		return null;
	}
	/**
	 * Copies a width by height block of the current buffer, starting at (sx, sy), into a new
	 * texture. The block is not clipped, so it must lie inside the buffer.
	 */
	AbstractRasterizer createTextureFromPixels(int sx, int sy, int width, int height, boolean hasAlpha) {
		int[] pixels = new int[width * height];
		int src = sy * bufferWidth + sx;
		int srcStep = bufferWidth - width;
		for (int y = 0; y < height; y++) {
			int dst = y * width;
			for (int x = 0; x < width; x++)
				pixels[dst + x] = this.pixels[src++];
			src += srcStep;
		}
		if (hasAlpha)
			return new AlphaRasterizer(this, pixels, width, height);
		return new OpaqueRasterizer(this, pixels, width, height);
	}
	/**
	 * Binds renderer i to the calling thread, which lets getContextForThread find it from that
	 * thread.
	 */
	final void initContext(int i) {
		renderers[i].setRunnable(Thread.currentThread(), -24813);
	}
	final boolean supportsClipping() {
		return true;
	}
	/**
	 * Passes the tints and ids on in the order the SoftwareModelRenderer constructor takes them,
	 * with tint2 last.
	 */
	AbstractModelRenderer createSpriteRenderer(ModelData modelData, int tint1, int tint2, int modelId, int lowDetail) {
		return new SoftwareModelRenderer(this, modelData, tint1, modelId, lowDetail, tint2);
	}
	final RenderLayer createFrameBuffer(int i) {
		return null;
	}
	/**
	 * Makes a registered canvas current, or unbinds everything when canvas is null. A non-null
	 * canvas without a surface in canvasBuffers leaves all state unchanged.
	 */
	final void bindCanvas(Canvas canvas) {
		if (canvas != null) {
			CanvasSurface renderData = (CanvasSurface) this.canvasBuffers.get(canvas.hashCode(), 0);
			if (renderData != null) {
				this.canvas = canvas;
				Dimension dimension = canvas.getSize();
				this.canvasWidth = dimension.width;
				this.canvasHeight = dimension.height;
				this.canvasBuffer = renderData;
				// While a render target is active, only the canvas fields are switched; drawing
				// keeps going to the target until restoreBuffers.
				if (this.renderTarget == null) {
					this.pixels = renderData.pixels;
					this.bufferWidth = renderData.width;
					this.bufferHeight = renderData.height;
					// The depth buffer is reallocated only when the size changes, so rebinding a
					// canvas of the same size keeps its depth contents.
					if (this.bufferWidth != this.depthBufferWidth || this.bufferHeight != this.depthBufferHeight) {
						this.depthBufferWidth = this.bufferWidth;
						this.depthBufferWidthBackup = this.bufferWidth;
						this.depthBufferHeight = this.bufferHeight;
						this.depthBufferHeightBackup = this.bufferHeight;
						// The live and backup depth buffers start as the same array; they differ
						// only while a render target supplies its own grid.
						this.depthBuffer = (this.depthBufferBackup = new float[this.depthBufferWidth * this.depthBufferHeight]);
					}
					// Also resets the clip to the full new buffer through resetClipBounds.
					this.resetThreadContexts();
				}
			}
		} else {
			// Unbinding leaves a 1 by 1 size with null pixels, so drawing calls will fail until a
			// canvas or target is bound.
			this.canvas = null;
			this.canvasBuffer = null;
			if (this.renderTarget == null) {
				this.pixels = null;
				this.bufferHeight = 1;
				this.bufferWidth = 1;
				this.depthBufferHeight = 1;
				this.depthBufferWidth = 1;
				this.resetThreadContexts();
			}
		}
	}
	/**
	 * Draws each particle of the helper's list as a sprite or a flat circle centred on its
	 * projected position, sized by perspective.
	 */
	final void drawPrimitives(SceneHelper sceneHelper) {
		TerrainRenderer context = this.getContextForThread(Thread.currentThread());
		// The list is circular with a sentinel node, so iteration stops when it comes back to the
		// sentinel.
		ParticleNode sentinel = sceneHelper.particles.sentinel;
		for (ParticleNode node = sentinel.next; node != sentinel; node = node.next) {
			Particle sceneNode = (Particle) node;
			// Particle positions are stored with 12 fractional bits; shifting by 12 gives whole
			// camera units.
			int px = sceneNode.offsetX >> 12;
			int py = sceneNode.frame >> 12;
			int pz = sceneNode.depth >> 12;
			float depth = transform.m23 + (transform.m20 * px + transform.m21 * py + transform.m22 * pz);
			// Culls against nearClip and the calling renderer's limit, set by setFarClipAndFog.
			if (depth < nearClip || depth > context.limit)
				continue;
			int sx = originX + (int) (projScaleX
					* (transform.m03 + (transform.m00 * px + transform.m01 * py + transform.m02 * pz)) / depth);
			int sy = originY + (int) (projScaleY
					* (transform.m13 + (transform.m10 * px + transform.m11 * py + transform.m12 * pz)) / depth);
			// Culls when the centre lies outside the clip rectangle, so a particle whose centre is
			// just outside is skipped even if part of it would be visible.
			if (sx < clipMinX || sx > clipMaxX || sy < clipMinY || sy > clipMaxY)
				continue;
			// Only reachable when nearClip is zero or less; it keeps the size division below from
			// dividing by zero.
			if (depth == 0.0F)
				depth = 1.0F;
			// Width also has 12 fractional bits; a width of 8192 with projScaleX 512 gives 1024,
			// which at depth 256 is a half-size of 4 pixels.
			int spriteSize = (int) ((sceneNode.width * projScaleX >> 12) / depth);
			this.drawSpriteAt(sceneNode, sx, sy, (int) depth, spriteSize);
		}
	}
	/**
	 * Builds a texture from a paletted archive entry, keeping indices when alpha is requested but
	 * the entry has no alpha plane, and otherwise expanding to ARGB.
	 */
	AbstractRasterizer createTextureFromSprite(ArchiveEntry data, boolean hasAlpha) {
		int[] palette = data.palette;
		byte[] indices = data.indices;
		int width = data.width;
		int height = data.height;
		SoftwareRasterizer texture;
		// Copies the indices and palette into new arrays, so the rasterizer does not share the
		// entry's arrays.
		if (hasAlpha && data.alpha == null) {
			int[] pixels = new int[palette.length];
			byte[] byteIndices = new byte[width * height];
			for (int y = 0; y < height; y++) {
				int rowStart = y * width;
				for (int x = 0; x < width; x++)
					byteIndices[rowStart + x] = indices[rowStart + x];
			}
			for (int i = 0; i < palette.length; i++)
				pixels[i] = palette[i];
			texture = new PalettedRasterizer(this, byteIndices, pixels, width, height);
		} else {
			int[] pixels = new int[width * height];
			byte[] alpha = data.alpha;
			// Combines each palette colour with its per-pixel alpha byte in the top 8 bits;
			// indices are masked with 0xFF so bytes above 127 index correctly.
			if (alpha != null) {
				for (int y = 0; y < height; y++) {
					int rowStart = y * width;
					for (int x = 0; x < width; x++)
						pixels[rowStart + x] = palette[indices[rowStart + x] & 0xFF] | alpha[rowStart + x] << 24;
				}
				texture = new AlphaRasterizer(this, pixels, width, height);
			} else {
				for (int y = 0; y < height; y++) {
					int rowStart = y * width;
					for (int x = 0; x < width; x++) {
						int color = palette[indices[rowStart + x] & 0xFF];
						// Palette colour 0 stays fully transparent and every other colour gets
						// alpha 0xFF, so 0x336699 becomes 0xFF336699.
						pixels[rowStart + x] = color != 0 ? -16777216 | color : 0;
					}
				}
				texture = new OpaqueRasterizer(this, pixels, width, height);
			}
		}
		// Copies the entry's offsets and padding onto the texture whichever type was chosen.
		texture.setPadding(data.offsetX, data.offsetY, data.rightPad, data.bottomPad);
		return texture;
	}
	/**
	 * Draws one shaded triangle through the calling thread's RasterState, with x and y made
	 * relative to the clip's top-left. Mode 0, or mode 1 with alpha 255, is opaque; mode 1 sets
	 * transparency to 255 - alpha; mode 2 is additive at 128.
	 */
	final void drawQuad(int x0, int y0, int z0, int x1, int y1, int z1, int x2, int y2, int z2, int colour, int blendMode, int blendAmount,
			int mode) {
		RasterState raster = this.getContextForThread(Thread.currentThread()).raster;
		// The raster is marked inactive while its fields are being changed and active again after
		// the draw.
		raster.active = false;
		x0 -= this.relClipMinX;
		x1 -= this.relClipMinX;
		x2 -= this.relClipMinX;
		y0 -= this.relClipMinY;
		y1 -= this.relClipMinY;
		y2 -= this.relClipMinY;
		// Edge clipping is requested only when some vertex x lies outside 0 to clipWidth; vertical
		// extent is not part of this test.
		raster.clipEdges = x0 < 0 || x0 > raster.clipWidth || x1 < 0 || x1 > raster.clipWidth || x2 < 0 || x2 > raster.clipWidth;
		int alpha = colour >>> 24;
		if (mode == 0 || mode == 1 && alpha == 255) {
			raster.transparency = 0;
			raster.additive = false;
			// The raster takes the y coordinates first, then x, then z.
			raster.drawShadedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, colour, blendMode, blendAmount);
		} else if (mode == 1) {
			raster.transparency = 255 - alpha;
			raster.additive = false;
			raster.drawShadedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, colour, blendMode, blendAmount);
		} else if (mode == 2) {
			raster.transparency = 128;
			raster.additive = true;
			raster.drawShadedTriangle(y0, y1, y2, x0, x1, x2, z0, z1, z2, colour, blendMode, blendAmount);
		} else
			throw new IllegalArgumentException();
		raster.active = true;
	}
	/**
	 * Draws a one-pixel line limited both to the clip rectangle and to the per-row spans of a
	 * ScanlineSearchUtil placed at (xOffset, yOffset), in blend mode 0, 1 or 2.
	 */
	void drawLineTextured(int x1, int y1, int x2, int y2, int colour, int blendMode, SearchUtil searchUtil, int xOffset, int yOffset) {
		ScanlineSearchUtil image = (ScanlineSearchUtil) searchUtil;
		int[] startAry = image.rowStarts;
		int[] widthAry = image.rowWidths;
		// startY and endY cover the rows inside both the clip and the mask, so every mask row
		// index used below is in range.
		int startY = this.clipMinY > yOffset ? this.clipMinY : yOffset;
		int endY = this.clipMaxY < yOffset + startAry.length ? this.clipMaxY : yOffset + startAry.length;
		int dx = x2 - x1;
		int dy = y2 - y1;
		// Swaps the endpoints so that dx + dy is never negative; after this, the x-major branch
		// always runs with dx > 0 and the y-major branch with dy >= 0.
		if (dx + dy < 0) {
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}
		// x-major case: one pixel per column, with y tracked in 16.16 fixed point.
		if (dx > dy) {
			// Starting at y + 0.5 makes the shift by 16 round to the nearest row. From (0,0) to
			// (4,2) the step is 32768 and the rows come out as 0, 0 (rounded), 1, 1, 2.
			int frac = (y1 << 16) + 32768;
			int step = (int) Math.floor(((double) (dy << 16) / dx) + 0.5);
			int x = x1;
			int end = dx + x1;
			// Advances the fraction by the skipped columns so the clipped line keeps its original
			// slope.
			if (x < this.clipMinX) {
				frac += step * (this.clipMinX - x);
				x = this.clipMinX;
			}
			if (end >= this.clipMaxX)
				end = this.clipMaxX - 1;
			int alpha = colour >>> 24;
			if (blendMode == 0 || blendMode == 1 && alpha == 255) {
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					// Rows outside the mask are skipped before oy is used as an index.
					if (py >= startY && py < endY) {
						if (x >= xOffset + startAry[oy]) {
							if (x < xOffset + startAry[oy] + widthAry[oy]) {
								int offset = x + py * this.bufferWidth;
								this.pixels[offset] = colour;
							}
						}
					}
					frac += step;
					x++;
				}
			} else if (blendMode == 1) {
				// Unlike fillRect, this tint adds the alpha byte itself and the blend keeps only
				// the destination's RGB.
				int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
				int inv = 256 - alpha;
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					if (py >= startY && py < endY) {
						int left = xOffset + startAry[oy];
						if (x >= left) {
							if (x < left + widthAry[oy]) {
								int offset = x + py * this.bufferWidth;
								int existing = this.pixels[offset];
								this.pixels[offset] = tint + (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
							}
						}
					}
					frac += step;
					x++;
				}
			} else if (blendMode == 2) {
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					if (py >= startY && py < endY) {
						int left = xOffset + startAry[oy];
						if (x >= left) {
							if (x < left + widthAry[oy]) {
								int offset = x + py * this.bufferWidth;
								int existing = this.pixels[offset];
								int sum = colour + existing;
								int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
								carry = (carry & 0x1000100) + (sum - carry & 0x10000);
								this.pixels[offset] = sum - carry | carry - (carry >>> 8);
							}
						}
					}
					frac += step;
					x++;
				}
			} else
				throw new IllegalArgumentException();
		} else {
			// y-major case: one pixel per row, with x tracked in 16.16 fixed point and each pixel
			// tested against the clip and that row's span.
			int frac = (x1 << 16) + 32768;
			int step = (int) Math.floor(((double) (dx << 16) / dy) + 0.5);
			int y = y1;
			int end = dy + y1;
			// Starts at the first row inside both clip and mask, advancing x by the rows skipped.
			if (y < startY) {
				frac += step * (startY - y);
				y = startY;
			}
			if (end >= endY)
				end = endY - 1;
			int alpha = colour >>> 24;
			if (blendMode == 0 || blendMode == 1 && alpha == 255) {
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					int left = xOffset + startAry[oy];
					if (px >= this.clipMinX && px < this.clipMaxX && px >= left && px < left + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						this.pixels[offset] = colour;
					}
					frac += step;
					y++;
				}
			} else if (blendMode == 1) {
				int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
				int inv = 256 - alpha;
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					int left = xOffset + startAry[oy];
					if (px >= this.clipMinX && px < this.clipMaxX && px >= left && px < left + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						int existing = this.pixels[offset];
						this.pixels[px + y * this.bufferWidth] = tint
								+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
					}
					frac += step;
					y++;
				}
			} else if (blendMode == 2) {
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					int left = xOffset + startAry[oy];
					if (px >= this.clipMinX && px < this.clipMaxX && px >= left && px < left + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						int existing = this.pixels[offset];
						int sum = colour + existing;
						int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
						carry = (carry & 0x1000100) + (sum - carry & 0x10000);
						this.pixels[offset] = sum - carry | carry - (carry >>> 8);
					}
					frac += step;
					y++;
				}
			} else
				throw new IllegalArgumentException();
		}
	}
	@Override
	final boolean supportsLighting() {
		return true;
	}
	final void flushPending() {}
	/**
	 * Draws a one-pixel line from (x1, y1) to (x2, y2) inclusive in blend mode 0, 1 or 2.
	 * Horizontal and vertical lines use the faster span helpers, and all other lines use the 16.16
	 * stepping shown in drawLineTextured.
	 */
	final void drawLine(int x1, int y1, int x2, int y2, int colour, int mode) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dy == 0) {
			// The +1 makes both endpoints part of the line: (5,3) to (2,3) becomes drawHLine(2, 3,
			// 4).
			if (dx >= 0)
				this.drawHLine(x1, y1, dx + 1, colour, mode);
			else
				this.drawHLine(x1 + dx, y1, -dx + 1, colour, mode);
		} else if (dx == 0) {
			if (dy >= 0)
				this.drawVLine(x1, y1, dy + 1, colour, mode);
			else
				this.drawVLine(x1, y1 + dy, -dy + 1, colour, mode);
		} else {
			// Reordering the endpoints means each branch only ever steps forward along its major
			// axis.
			if (dx + dy < 0) {
				x1 += dx;
				dx = -dx;
				y1 += dy;
				dy = -dy;
			}
			if (dx > dy) {
				int frac = (y1 << 16) + 32768;
				int step = (int) Math.floor(((double) (dy << 16) / dx) + 0.5);
				int x = x1;
				int end = dx + x1;
				if (x < this.clipMinX) {
					frac += step * (this.clipMinX - x);
					x = this.clipMinX;
				}
				// clipMaxX is exclusive, so the last column is clipMaxX - 1.
				if (end >= this.clipMaxX)
					end = this.clipMaxX - 1;
				int alpha = colour >>> 24;
				if (mode == 0 || mode == 1 && alpha == 255) {
					while (x <= end) {
						int py = frac >> 16;
						if (py >= this.clipMinY && py < this.clipMaxY) {
							int offset = x + py * this.bufferWidth;
							this.pixels[offset] = colour;
						}
						frac += step;
						x++;
					}
				} else if (mode == 1) {
					int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
					int inv = 256 - alpha;
					while (x <= end) {
						int py = frac >> 16;
						if (py >= this.clipMinY && py < this.clipMaxY) {
							int offset = x + py * this.bufferWidth;
							int existing = this.pixels[offset];
							this.pixels[offset] = tint
									+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
						}
						frac += step;
						x++;
					}
				} else if (mode == 2) {
					while (x <= end) {
						int py = frac >> 16;
						if (py >= this.clipMinY && py < this.clipMaxY) {
							int offset = x + py * this.bufferWidth;
							int existing = this.pixels[offset];
							int sum = colour + existing;
							int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
							carry = (carry & 0x1000100) + (sum - carry & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						frac += step;
						x++;
					}
				} else
					throw new IllegalArgumentException();
			} else {
				int frac = (x1 << 16) + 32768;
				int step = (int) Math.floor(((double) (dx << 16) / dy) + 0.5);
				int y = y1;
				int end = dy + y1;
				if (y < this.clipMinY) {
					frac += step * (this.clipMinY - y);
					y = this.clipMinY;
				}
				if (end >= this.clipMaxY)
					end = this.clipMaxY - 1;
				int alpha = colour >>> 24;
				if (mode == 0 || mode == 1 && alpha == 255) {
					while (y <= end) {
						int px = frac >> 16;
						if (px >= this.clipMinX && px < this.clipMaxX) {
							int offset = px + y * this.bufferWidth;
							this.pixels[offset] = colour;
						}
						frac += step;
						y++;
					}
				} else if (mode == 1) {
					int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
					int inv = 256 - alpha;
					while (y <= end) {
						int px = frac >> 16;
						if (px >= this.clipMinX && px < this.clipMaxX) {
							int offset = px + y * this.bufferWidth;
							int existing = this.pixels[offset];
							this.pixels[px + y * this.bufferWidth] = tint
									+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
						}
						frac += step;
						y++;
					}
				} else if (mode == 2) {
					while (y <= end) {
						int px = frac >> 16;
						if (px >= this.clipMinX && px < this.clipMaxX) {
							int offset = px + y * this.bufferWidth;
							int existing = this.pixels[offset];
							int sum = colour + existing;
							int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
							carry = (carry & 0x1000100) + (sum - carry & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						frac += step;
						y++;
					}
				} else
					throw new IllegalArgumentException();
			}
		}
	}
	/**
	 * Returns a FloatGrid of the given size and level count, which createTextureTarget later uses
	 * as the depth grid.
	 */
	final DepthTarget createVertexBuffer(int size, int levels) {
		return new FloatGrid(size, levels);
	}
	/**
	 * Draws a dashed one-pixel line: dashOn pixels drawn, dashOff skipped, starting dashPhase into
	 * the pattern. Horizontal and vertical lines step the phase one per pixel; other lines step it
	 * by the distance actually travelled.
	 */
	final void drawTexturedLine(int x1, int y1, int x2, int y2, int colour, int mode, int dashOn, int dashOff, int dashPhase) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dy == 0) {
			if (dx >= 0)
				this.drawTexturedHLine(x1, y1, dx + 1, colour, mode, dashOn, dashOff, dashPhase);
			else {
				// The line is drawn from the other end, so the phase is mirrored. With on 3, off
				// 2, phase 0 and 7 pixels, the new phase is (5+3-0-2)%5 = 1, which gives
				// on,on,off,off,on,on,on: the forward pattern reversed.
				int total = dashOn + dashOff;
				int adjustedPhase = (total + dashOn - dashPhase % total - (-dx + 1) % total) % total;
				if (adjustedPhase < 0)
					adjustedPhase += total;
				this.drawTexturedHLine(x1 + dx, y1, -dx + 1, colour, mode, dashOn, dashOff, adjustedPhase);
			}
		} else if (dx == 0) {
			if (dy >= 0)
				this.drawDashedVLine(x1, y1, dy + 1, colour, mode, dashOn, dashOff, dashPhase);
			else {
				int total = dashOn + dashOff;
				int adjustedPhase = (total + dashOn - dashPhase % total - (-dy + 1) % total) % total;
				if (adjustedPhase < 0)
					adjustedPhase += total;
				this.drawDashedVLine(x1, y1 + dy, -dy + 1, colour, mode, dashOn, dashOff, adjustedPhase);
			}
		} else {
			// For diagonal lines the phase is kept in 1/256 pixel units so that fractional
			// distance along the slope accumulates.
			int phaseStart = dashPhase << 8;
			int dashLen = dashOn << 8;
			int dashTotal = dashLen + (dashOff << 8);
			phaseStart %= dashTotal;
			if (dx + dy < 0) {
				// The length in 1/256 units feeds the same mirroring formula used for straight
				// lines.
				int length = (int) (Math.sqrt(dx * dx + dy * dy) * 256.0);
				int adjustedPhase = (dashTotal + dashLen - phaseStart - length % dashTotal) % dashTotal;
				if (adjustedPhase < 0)
					adjustedPhase += dashTotal;
				phaseStart = adjustedPhase;
				x1 += dx;
				dx = -dx;
				y1 += dy;
				dy = -dy;
			}
			if (dx > dy) {
				int frac = (y1 << 16) + 32768;
				int step = (int) Math.floor(((double) (dy << 16) / dx) + 0.5);
				// Distance moved per step along the major axis, in 1/256 units. A 45-degree line
				// has step 65536, so this is sqrt(65536 + 65536) = 362, about 256 times 1.414.
				int stepAdvance = (int) Math.sqrt(65536 + (step >> 8) * (step >> 8));
				int x = x1;
				int end = dx + x1;
				int alpha = colour >>> 24;
				if (mode == 0 || mode == 1 && alpha == 255) {
					while (x <= end) {
						int py = frac >> 16;
						// Each pixel is tested against the clip individually, and the phase still
						// advances for clipped pixels, so the dashes stay anchored to the line's
						// start.
						if (x >= this.clipMinX && x < this.clipMaxX && py >= this.clipMinY && py < this.clipMaxY && phaseStart < dashLen) {
							int offset = x + py * this.bufferWidth;
							this.pixels[offset] = colour;
						}
						frac += step;
						x++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else if (mode == 1) {
					int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
					int inv = 256 - alpha;
					while (x <= end) {
						int py = frac >> 16;
						if (x >= this.clipMinX && x < this.clipMaxX && py >= this.clipMinY && py < this.clipMaxY && phaseStart < dashLen) {
							int offset = x + py * this.bufferWidth;
							int existing = this.pixels[offset];
							this.pixels[offset] = tint
									+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
						}
						frac += step;
						x++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else if (mode == 2) {
					while (x <= end) {
						int py = frac >> 16;
						if (x >= this.clipMinX && x < this.clipMaxX && py >= this.clipMinY && py < this.clipMaxY && phaseStart < dashLen) {
							int offset = x + py * this.bufferWidth;
							int existing = this.pixels[offset];
							int sum = colour + existing;
							int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
							carry = (carry & 0x1000100) + (sum - carry & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						frac += step;
						x++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else
					throw new IllegalArgumentException();
			} else {
				int frac = (x1 << 16) + 32768;
				int step = (int) Math.floor(((double) (dx << 16) / dy) + 0.5);
				int stepAdvance = (int) Math.sqrt(65536 + (step >> 8) * (step >> 8));
				int y = y1;
				int end = dy + y1;
				int alpha = colour >>> 24;
				if (mode == 0 || mode == 1 && alpha == 255) {
					while (y <= end) {
						int px = frac >> 16;
						if (y >= this.clipMinY && y < this.clipMaxY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen) {
							int offset = px + y * this.bufferWidth;
							this.pixels[offset] = colour;
						}
						frac += step;
						y++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else if (mode == 1) {
					int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
					int inv = 256 - alpha;
					while (y <= end) {
						int px = frac >> 16;
						if (y >= this.clipMinY && y < this.clipMaxY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen) {
							int offset = px + y * this.bufferWidth;
							int existing = this.pixels[offset];
							this.pixels[px + y * this.bufferWidth] = tint
									+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
						}
						frac += step;
						y++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else if (mode == 2) {
					while (y <= end) {
						int px = frac >> 16;
						if (y >= this.clipMinY && y < this.clipMaxY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen) {
							int offset = px + y * this.bufferWidth;
							int existing = this.pixels[offset];
							int sum = colour + existing;
							int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
							carry = (carry & 0x1000100) + (sum - carry & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						frac += step;
						y++;
						phaseStart = (phaseStart + stepAdvance) % dashTotal;
					}
				} else
					throw new IllegalArgumentException();
			}
		}
	}
	final boolean supportsPerspective() {
		return false;
	}
	@Override
	final void beginFrame() {}
	/**
	 * Draws a w by h outline. The side lines start one row down and are two pixels shorter, so the
	 * corners are not drawn twice, which would double-blend them in modes 1 and 2.
	 */
	final void drawFrame(int x, int y, int w, int h, int colour, int mode) {
		this.drawHLine(x, y, w, colour, mode);
		this.drawHLine(x, y + h - 1, w, colour, mode);
		this.drawVLine(x, y + 1, h - 2, colour, mode);
		this.drawVLine(x + w - 1, y + 1, h - 2, colour, mode);
	}
	final void setViewport(int x, int y, int w, int h) {}
	/**
	 * Combines both flag sets with bitwise OR.
	 */
	final int combineFlags(int a, int b) {
		return a | b;
	}
	@Override
	final void endFrame() {}
	/**
	 * Returns drawing to the bound canvas's surface and the backup depth buffer after a render
	 * target, or to the 1 by 1 unbound state when no canvas is bound, and resets the clip to the
	 * full buffer.
	 */
	final void restoreBuffers() {
		if (this.canvas != null) {
			this.pixels = this.canvasBuffer.pixels;
			this.bufferWidth = this.canvasBuffer.width;
			this.bufferHeight = this.canvasBuffer.height;
			this.depthBuffer = this.depthBufferBackup;
			this.depthBufferWidth = this.depthBufferWidthBackup;
			this.depthBufferHeight = this.depthBufferHeightBackup;
		} else {
			this.bufferWidth = 1;
			this.bufferHeight = 1;
			this.pixels = null;
			this.depthBufferWidth = 1;
			this.depthBufferHeight = 1;
			this.depthBuffer = null;
		}
		this.renderTarget = null;
		this.resetThreadContexts();
	}
	@Override
	final void onResize() {}
	final void setAmbientColor(float r, float g, float b) {}
	final SoundMixer createMaterial(int unused1, int unused2, int unused3, int unused4, int unused5, int unused6) {
		return null;
	}
	/**
	 * Detaches renderer i from its thread, so getContextForThread no longer finds it from that
	 * thread.
	 */
	final void clearContext(int i) {
		this.renderers[i].setRunnable(null, -24813);
	}
	@Override
	final boolean supportsShadows() {
		return false;
	}
	final boolean isCompressed() {
		return false;
	}
	/**
	 * Unbinds the canvas first if it is current, then destroys its registered surface. The map
	 * entry is not removed.
	 */
	final void unbindCanvas(Canvas canvas) {
		if (this.canvas == canvas)
			this.bindCanvas(null);
		CanvasSurface canvasBuffer = (CanvasSurface) this.canvasBuffers.get(canvas.hashCode(), 0);
		if (canvasBuffer != null) {
			canvasBuffer.destroy((byte) -26);
		}
	}
	/**
	 * Creates an empty texture of the given size, with an alpha channel or without.
	 */
	AbstractRasterizer createTexture(int width, int height, boolean hasAlpha) {
		if (hasAlpha)
			return new AlphaRasterizer(this, width, height);
		return new OpaqueRasterizer(this, width, height);
	}
	/**
	 * Replaces the canvas's surface; an unregistered canvas gets one. Pixel and depth buffers
	 * move only if that canvas is bound and no render target is active.
	 */
	@Override
	final void resizeCanvas(Canvas canvas, int width, int height) {
		// Looks the canvas up before anything else, so after ensureBuffer registers a new surface
		// the local value is still null and the replacement below is skipped.
		CanvasSurface canvasBuffer = (CanvasSurface) this.canvasBuffers.get(canvas.hashCode(), 0);
		// A canvas made since (ClientUtil.drawFrame after the display is rebuilt) gets its surface.
		if (canvasBuffer == null)
			this.ensureBuffer(canvas, width, height);
		if (canvasBuffer != null) {
			// Replaces the surface rather than resizing it in place; the old one is destroyed
			// before the new one is stored under the same key.
			canvasBuffer.destroy((byte) -60);
			CanvasSurface newRenderData = WidgetRenderer.createRenderer(-5, height, canvas, width);
			this.canvasBuffers.put(canvas.hashCode(), newRenderData, (byte) -112);
			if (this.canvas == canvas) {
				Dimension dimension = canvas.getSize();
				this.canvasWidth = dimension.width;
				this.canvasHeight = dimension.height;
				this.canvasBuffer = newRenderData;
				// Same buffer switch as bindCanvas, but only when the canvas is current and no
				// render target is active.
				if (this.renderTarget == null) {
					this.pixels = newRenderData.pixels;
					this.bufferWidth = newRenderData.width;
					this.bufferHeight = newRenderData.height;
					if (this.bufferWidth != this.depthBufferWidth || this.bufferHeight != this.depthBufferHeight) {
						this.depthBufferWidth = this.bufferWidth;
						this.depthBufferWidthBackup = this.bufferWidth;
						this.depthBufferHeight = this.bufferHeight;
						this.depthBufferHeightBackup = this.bufferHeight;
						this.depthBuffer = (this.depthBufferBackup = new float[this.depthBufferWidth * this.depthBufferHeight]);
					}
					this.resetThreadContexts();
				} else if (newRenderData.width != this.depthBufferWidthBackup || newRenderData.height != this.depthBufferHeightBackup) {
					this.depthBufferWidthBackup = newRenderData.width;
					this.depthBufferHeightBackup = newRenderData.height;
					this.depthBufferBackup = new float[this.depthBufferWidthBackup * this.depthBufferHeightBackup];
				}
			}
		}
	}
	/**
	 * Wraps the pixels and row offsets in a ScanlineSearchUtil, the type the mask-limited drawing
	 * methods cast to.
	 */
	SearchUtil createImage(int width, int height, int[] pixels, int[] xOffsets) {
		return new ScanlineSearchUtil(width, height, pixels, xOffsets);
	}
	final boolean supportsTransparency() {
		return false;
	}
	/**
	 * Chooses AlphaRasterizer only when some pixel has partial alpha, meaning neither 0 nor 255;
	 * images with only fully transparent and fully opaque pixels use OpaqueRasterizer.
	 */
	AbstractRasterizer createTextureFromArgb(int[] pixels, int offset, int stride, int width, int height, boolean flag) {
		boolean hasAlpha = false;
		int idx = offset;
		scan: for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = pixels[idx++] >>> 24;
				// The labelled break stops scanning at the first partial-alpha pixel.
				if (a != 0 && a != 255) {
					hasAlpha = true;
					break scan;
				}
			}
			// Skips the pixels between the end of this row and the start of the next in the
			// source's stride.
			idx += stride - width;
		}
		if (hasAlpha)
			return new AlphaRasterizer(this, pixels, offset, stride, width, height, flag);
		return new OpaqueRasterizer(this, pixels, offset, stride, width, height, flag);
	}
	/**
	 * Redirects all drawing to the target's pixels and depth grid. The canvas's buffers are not
	 * touched, so restoreBuffers can switch back.
	 */
	final void setRenderTarget(FrameTarget renderTarget) {
		TextureRegion target = (TextureRegion) renderTarget;
		this.bufferWidth = target.width;
		this.bufferHeight = target.height;
		this.pixels = target.pixels;
		this.renderTarget = target;
		this.depthBufferWidth = target.width;
		this.depthBufferHeight = target.height;
		this.depthBuffer = target.gridFloats;
		this.resetThreadContexts();
	}
	/**
	 * Replaces every renderer with a new one, dropping per-thread state and thread bindings;
	 * initContext must be called again for each drawing thread.
	 */
	final void setThreadCount(int count) {
		this.threadCount = count;
		this.renderers = new TerrainRenderer[this.threadCount];
		for (int i = 0; i < this.threadCount; i++)
			this.renderers[i] = new TerrainRenderer(this);
	}
	final void setClipState(RenderLayer clipState) {}
	/**
	 * Clears the sprite cache because cached textures were built at the size the old setting
	 * implied.
	 */
	final void setHighQuality(boolean highQuality) {
		this.highQuality = highQuality;
		this.spriteCache.clear((byte) 93);
	}
	final boolean supportsDepthTest() {
		return false;
	}
	/**
	 * Empties both texture caches; cachedTextureId is not reset.
	 */
	final void clearCaches() {
		this.spriteCache.clear((byte) 105);
		this.rasterizerCache.clear((byte) 107);
	}
	final ModelTransform getCamera() {
		return this.transform;
	}
	/**
	 * Advances scrolling textures by the time since the last call, then ages both caches.
	 */
	final void updateAnimations(int currentTime) {
		int deltaTime = currentTime - this.currentTime;
		for (Object cached = this.spriteCache.first(30); cached != null; cached = this.spriteCache.next((byte) 120)) {
			CachedTexture sprite = (CachedTexture) cached;
			// Only textures fetched since the previous update animate; all others are left as they
			// are.
			if (sprite.used) {
				sprite.elapsed += deltaTime;
				// Scrolling happens in 20 ms ticks. A delta of 45 gives elapsed 45 and 2 ticks;
				// with speedU 3 the scroll is 3*45*50/1000 = 6, and 5 ms carry over to the next
				// call.
				int ticks = sprite.elapsed / 20;
				if (ticks > 0) {
					EntityLabelRenderer label = this.dataProvider.getRegion(9559, sprite.textureId);
					sprite.scroll(label.speedU * deltaTime * 50 / 1000, label.speedV * deltaTime * 50 / 1000);
					sprite.elapsed -= ticks * 20;
				}

				// Cleared whether or not a tick happened, so a texture must be fetched again to
				// keep animating.
				sprite.used = false;
			}
		}
		this.currentTime = currentTime;
		// Both caches are aged with the same arguments after the scrolling pass.
		this.rasterizerCache.age(1, 5);
		this.spriteCache.age(1, 5);
	}
	/**
	 * Builds a mipmapped texture set, recording each level's width and height. If any level has an
	 * alpha plane, the alpha variant is used.
	 */
	GlobalFlags createPipeline(BitmapFont metrics, ArchiveEntry[] mipLevels, boolean flag) {
		int[] widths = new int[mipLevels.length];
		int[] heights = new int[mipLevels.length];
		byte hasAlpha = 0;
		for (int i = 0; i < mipLevels.length; i++) {
			widths[i] = mipLevels[i].width;
			heights[i] = mipLevels[i].height;
			if (mipLevels[i].alpha != null)
				hasAlpha = 1;
		}
		if (flag) {
			if (hasAlpha != 0)
				return new AlphaGlobalFlags(this, metrics, mipLevels, widths, heights);
			return new OpaqueGlobalFlags(this, metrics, mipLevels, widths, heights);
		}
		// The indexed variant cannot carry alpha, so alpha levels without the flag are rejected.
		if (hasAlpha != 0)
			throw new IllegalArgumentException("");
		return new IndexedGlobalFlags(this, metrics, mipLevels, widths, heights);
	}
	@Override
	final void setLights(int count, SceneLight[] lights) {}
	final boolean supportsSpriteBlend() {
		return true;
	}
	/**
	 * Builds a SoftwareSprite from the tile height and colour grids; the offsets are passed first.
	 */
	final Sprite createRasterizer(int width, int length, int[][] tileHeights, int[][] tileColours, int tileSize, int offsetX, int offsetY) {
		return new SoftwareSprite(this, offsetX, offsetY, width, length, tileHeights, tileColours, tileSize);
	}
	/**
	 * Draws a dashed, mask-limited line: the dash stepping of drawTexturedLine combined with the
	 * span test of drawLineTextured. Every pixel is checked against clip, mask rows, span and dash
	 * phase, with no start-of-line clipping.
	 */
	void drawTexturedScanlineRotated(int x1, int y1, int x2, int y2, int colour, int mode, SearchUtil searchUtil, int xOffset, int yOffset,
			int dashOn, int dashOff, int dashPhase) {
		ScanlineSearchUtil image = (ScanlineSearchUtil) searchUtil;
		int[] startAry = image.rowStarts;
		int[] widthAry = image.rowWidths;
		int startY = this.clipMinY > yOffset ? this.clipMinY : yOffset;
		int endY = this.clipMaxY < yOffset + startAry.length ? this.clipMaxY : yOffset + startAry.length;
		int phaseStart = dashPhase << 8;
		int dashLen = dashOn << 8;
		int dashTotal = dashLen + (dashOff << 8);
		phaseStart %= dashTotal;
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dx + dy < 0) {
			int length = (int) (Math.sqrt(dx * dx + dy * dy) * 256.0);
			int adjustedPhase = (dashTotal + dashLen - phaseStart - length % dashTotal) % dashTotal;
			if (adjustedPhase < 0)
				adjustedPhase += dashTotal;
			phaseStart = adjustedPhase;
			x1 += dx;
			dx = -dx;
			y1 += dy;
			dy = -dy;
		}
		if (dx > dy) {
			int frac = (y1 << 16) + 32768;
			int step = (int) Math.floor(((double) (dy << 16) / dx) + 0.5);
			int stepAdvance = (int) Math.sqrt(65536 + (step >> 8) * (step >> 8));
			int x = x1;
			int end = dx + x1;
			int alpha = colour >>> 24;
			if (mode == 0 || mode == 1 && alpha == 255) {
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					// The row-range test comes before the span test, so oy is only used as an
					// index when it lies inside the mask.
					if (x >= this.clipMinX && x < this.clipMaxX && py >= startY && py < endY && phaseStart < dashLen && x >= xOffset + startAry[oy]
							&& x < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = x + py * this.bufferWidth;
						this.pixels[offset] = colour;
					}
					frac += step;
					x++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else if (mode == 1) {
				int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
				int inv = 256 - alpha;
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					if (x >= this.clipMinX && x < this.clipMaxX && py >= startY && py < endY && phaseStart < dashLen && x >= xOffset + startAry[oy]
							&& x < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = x + py * this.bufferWidth;
						int existing = this.pixels[offset];
						this.pixels[offset] = tint
								+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
					}
					frac += step;
					x++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else if (mode == 2) {
				while (x <= end) {
					int py = frac >> 16;
					int oy = py - yOffset;
					if (x >= this.clipMinX && x < this.clipMaxX && py >= startY && py < endY && phaseStart < dashLen && x >= xOffset + startAry[oy]
							&& x < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = x + py * this.bufferWidth;
						int existing = this.pixels[offset];
						int sum = colour + existing;
						int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
						carry = (carry & 0x1000100) + (sum - carry & 0x10000);
						this.pixels[offset] = sum - carry | carry - (carry >>> 8);
					}
					frac += step;
					x++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else
				throw new IllegalArgumentException();
		} else {
			int frac = (x1 << 16) + 32768;
			int step = (int) Math.floor(((double) (dx << 16) / dy) + 0.5);
			int stepAdvance = (int) Math.sqrt(65536 + (step >> 8) * (step >> 8));
			int y = y1;
			int end = dy + y1;
			int alpha = colour >>> 24;
			if (mode == 0 || mode == 1 && alpha == 255) {
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					if (y >= startY && y < endY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen && px >= xOffset + startAry[oy]
							&& px < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						this.pixels[offset] = colour;
					}
					frac += step;
					y++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else if (mode == 1) {
				int tint = ((colour & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((colour & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
				int inv = 256 - alpha;
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					if (y >= startY && y < endY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen && px >= xOffset + startAry[oy]
							&& px < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						int existing = this.pixels[offset];
						this.pixels[px + y * this.bufferWidth] = tint
								+ (((existing & 0xFF00FF) * inv >> 8 & 0xFF00FF) + ((existing & 0xFF00) * inv >> 8 & 0xFF00));
					}
					frac += step;
					y++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else if (mode == 2) {
				while (y <= end) {
					int px = frac >> 16;
					int oy = y - yOffset;
					if (y >= startY && y < endY && px >= this.clipMinX && px < this.clipMaxX && phaseStart < dashLen && px >= xOffset + startAry[oy]
							&& px < xOffset + startAry[oy] + widthAry[oy]) {
						int offset = px + y * this.bufferWidth;
						int existing = this.pixels[offset];
						int sum = colour + existing;
						int carry = (colour & 0xFF00FF) + (existing & 0xFF00FF);
						carry = (carry & 0x1000100) + (sum - carry & 0x10000);
						this.pixels[offset] = sum - carry | carry - (carry >>> 8);
					}
					frac += step;
					y++;
					phaseStart = (phaseStart + stepAdvance) % dashTotal;
				}
			} else
				throw new IllegalArgumentException();
		}
	}
	/**
	 * Wraps a colour texture and depth grid into a target for setRenderTarget; they must be an
	 * AbstractRasterizer and a FloatGrid.
	 */
	final FrameTarget createTextureTarget(ColorTarget colourTarget, DepthTarget depthTarget) {
		return new TextureRegion(this, (AbstractRasterizer) colourTarget, (FloatGrid) depthTarget);
	}
	/**
	 * Stores the limit in static fields shared by all SoftwareModelRenderers, then rebuilds the
	 * renderers and rebinds slot 0 to the calling thread. It throws IllegalStateException when
	 * more than one renderer exists.
	 */
	final void setMaxThreads(int maxThreads) {
		SoftwareModelRenderer.maxThreads = maxThreads;
		SoftwareModelRenderer.maxWorkers = maxThreads;
		// This check comes after the static fields are written, so they keep the new value even
		// when the call throws.
		if (threadCount > 1)
			throw new IllegalStateException("No MT");
		this.setThreadCount(this.threadCount);
		this.initContext(0);
	}
	final ColorTarget createTextureDefault(int width, int height) {
		return this.createTexture(width, height, false);
	}
	/**
	 * Same particle pass as drawPrimitives, but positions and sizes are divided by a fixed scale
	 * instead of each particle's depth; depth is still used for culling and depth testing.
	 */
	final void drawPrimitivesWithSpeed(SceneHelper sceneHelper, int scale) {
		TerrainRenderer context = this.getContextForThread(Thread.currentThread());
		ParticleNode sentinel = sceneHelper.particles.sentinel;
		for (ParticleNode node = sentinel.next; node != sentinel; node = node.next) {
			Particle sceneNode = (Particle) node;
			int px = sceneNode.offsetX >> 12;
			int py = sceneNode.frame >> 12;
			int pz = sceneNode.depth >> 12;
			float depth = transform.m23 + (transform.m20 * px + transform.m21 * py + transform.m22 * pz);
			if (depth < nearClip || depth > context.limit)
				continue;
			int sx = originX + (int) (projScaleX
					* (transform.m03 + (transform.m00 * px + transform.m01 * py + transform.m02 * pz)) / scale);
			int sy = originY + (int) (projScaleY
					* (transform.m13 + (transform.m10 * px + transform.m11 * py + transform.m12 * pz)) / scale);
			if (sx < clipMinX || sx > clipMaxX || sy < clipMinY || sy > clipMaxY)
				continue;
			if (depth == 0.0F)
				depth = 1.0F;
			// Integer division, so scale must be nonzero or this throws ArithmeticException.
			int spriteSize = (sceneNode.width * projScaleX >> 12) / scale;
			this.drawSpriteAt(sceneNode, sx, sy, (int) depth, spriteSize);
		}
	}
	@Override
	final void getSize(int[] out) {
		out[0] = this.bufferWidth;
		out[1] = this.bufferHeight;
	}
	final boolean supportsBatch() {
		return false;
	}
	/**
	 * Copies the bound canvas's surface to its Graphics. Drawing errors are swallowed and a
	 * repaint is requested, while a missing canvas is reported as IllegalStateException.
	 */
	final void paintToGraphics(int x, int y) throws RenderException {
		if (this.canvas == null || this.canvasBuffer == null)
			throw new IllegalStateException("off");
		try {
			Graphics graphics = this.canvas.getGraphics();
			this.canvasBuffer.draw(this.canvasWidth, this.canvasHeight, x, 2, graphics, 0, y, 0);
			graphics.dispose();
		} catch (Exception e) {
			this.canvas.repaint();
		}
	}
	final boolean supportsFilters() {
		return false;
	}
	final void setMaterial(SoundMixer material) {}
	/**
	 * Returns the bits of all that are neither in using nor in the fixed mask; precedence makes
	 * this ((using | 0x20800) & all) ^ all, so all = 0xF and using = 0x3 give 0xC.
	 */
	final int maskBits(int using, int all) {
		return (using | 0x20800) & all ^ all;
	}
	final boolean supportsRotation() {
		return false;
	}
	final SoundMixer interpolateMatrix(SoundMixer a, SoundMixer b, float t, SoundMixer result) {
		return null;
	}
	ModelTransform createCamera() {
		return new ModelTransformImpl();
	}
	/**
	 * Shuts down raster resources once, then drops the canvas and the whole surface table. Binding
	 * or registering a canvas afterwards fails on the null table.
	 */
	final void dispose() {
		if (this.initialized) {
			RasterResources.shutdown(0, true, false);
			this.initialized = false;
		}
		this.canvasBuffer = null;
		this.canvas = null;
		this.canvasWidth = 0;
		this.canvasHeight = 0;
		this.canvasBuffers = null;
		this.disposed = true;
	}
	final ModelTransform getCurrentCamera() {
		return this.getContextForThread(Thread.currentThread()).camera;
	}
	final int getVersion() {
		return 0;
	}
	/**
	 * Registers a surface for a new canvas, or replaces it when the size differs. resizeCanvas
	 * calls back here only for an unregistered canvas, so the two never recurse into each other.
	 */
	final void ensureBuffer(Canvas canvas, int width, int height) {
		CanvasSurface renderData = (CanvasSurface) this.canvasBuffers.get(canvas.hashCode(), 0);
		if (renderData == null) {
			CanvasSurface newRenderData = WidgetRenderer.createRenderer(-5, height, canvas, width);
			this.canvasBuffers.put(canvas.hashCode(), newRenderData, (byte) 43);
		} else if (renderData.width != width || renderData.height != height)
			this.resizeCanvas(canvas, width, height);
	}
	final void setDithering(boolean flag) {}
	/**
	 * Copies only the listed rectangles, shifted by the origin, from the surface to the canvas.
	 * Rectangles that lie wholly outside the buffer after the shift are skipped.
	 */
	final void paintRectangles(Rectangle[] rects, int count, int originX, int originY) throws RenderException {
		if (this.canvas == null || this.canvasBuffer == null)
			throw new IllegalStateException("off");
		try {
			Graphics graphics = this.canvas.getGraphics();
			for (int i = 0; i < count; i++) {
				Rectangle rect = rects[i];
				if (rect.x + originX <= this.bufferWidth && rect.y + originY <= this.bufferHeight
						&& rect.x + originX + rect.width > 0 && rect.y + originY + rect.height > 0)
					this.canvasBuffer.draw(rect.width, rect.height, rect.x + originX, 2, graphics, rect.y, rect.y + originY, rect.x);
			}
			graphics.dispose();
		} catch (Exception e) {
			this.canvas.repaint();
		}
	}
	final RendererInfo getDeviceInfo() {
		return new RendererInfo(0, "Pure Java", 1, "CPU", 0L);
	}
	/**
	 * Draws a line w pixels thick as two flat triangles forming a quad. Only modes 0 and 1 are
	 * accepted, and a zero-length line draws nothing.
	 */
	final void drawLineAsQuad(int x1, int y1, int x2, int y2, int colour, int w, int mode) {
		RasterState raster = this.getContextForThread(Thread.currentThread()).raster;
		int dx = x2 - x1;
		int dy = y2 - y1;
		int absDx = dx >= 0 ? dx : -dx;
		int absDy = dy >= 0 ? dy : -dy;
		int maxDelta = absDx;
		if (maxDelta < absDy)
			maxDelta = absDy;
		if (maxDelta != 0) {
			// Direction per step along the major axis, in 16.16: the major component is ±65536 and
			// the minor one is the slope.
			int dxStep = (dx << 16) / maxDelta;
			int dyStep = (dy << 16) / maxDelta;
			// Adds the integer part of each step, extending the far end along the direction of
			// travel.
			int deltaX = dx + (dxStep >> 16);
			int deltaY = dy + (dyStep >> 16);
			// Negating one component turns the direction into a perpendicular, used to offset the
			// quad's edges sideways.
			if (dyStep <= dxStep)
				dxStep = -dxStep;
			else
				dyStep = -dyStep;
			// Multiplying by w and shifting by 17 gives half the width along the perpendicular,
			// one half for each side of the line.
			int offsetX1 = w * dyStep >> 17;
			int offsetX2 = w * dyStep + 1 >> 17;
			int offsetY1 = w * dxStep >> 17;
			int offsetY2 = w * dxStep + 1 >> 17;
			// Vertices are made relative to the raster's origin, the same space as the clipEdges
			// tests below.
			int baseX = x1 - raster.getOffsetX();
			int baseY = y1 - raster.getOffsetY();
			int startX = baseX + offsetX1;
			int endX = baseX - offsetX2;
			int midX = baseX + deltaX - offsetX2;
			int midXEnd = baseX + deltaX + offsetX1;
			int startY = baseY + offsetY1;
			int endY = baseY - offsetY2;
			int midY = baseY + deltaY - offsetY2;
			int midYEnd = baseY + deltaY + offsetY1;
			if (mode == 0)
				raster.transparency = 0;
			else {
				if (mode != 1)
					throw new IllegalArgumentException();
				raster.transparency = 255 - (colour >>> 24);
			}
			// The thread flag is held false while the two triangles are drawn and set back to true
			// afterwards.
			this.setThreadFlag(false);
			raster.clipEdges = startX < 0 || startX > raster.clipWidth || endX < 0 || endX > raster.clipWidth || midX < 0
					|| midX > raster.clipWidth;
			// First triangle: both corners at the start plus one at the far end.
			raster.drawFlatTriangle(startY, endY, midY, startX, endX, midX, 100.0F, 100.0F, 100.0F, colour);
			raster.clipEdges = startX < 0 || startX > raster.clipWidth || midX < 0 || midX > raster.clipWidth || midXEnd < 0
					|| midXEnd > raster.clipWidth;
			// Second triangle shares the start corner and the far corner, closing the quad.
			raster.drawFlatTriangle(startY, midY, midYEnd, startX, midX, midXEnd, 100.0F, 100.0F, 100.0F, colour);
			this.setThreadFlag(true);
		}
	}
	/**
	 * Clears the sprite cache because cached textures were built at the old resolution.
	 */
	final void setTextureResolution(int resolution) {
		this.textureResolution = resolution;
		this.spriteCache.clear((byte) -31);
	}
	void setCamera(ModelTransform camera) {
		this.transform = (ModelTransformImpl) camera;
	}
	@Override
	final boolean supportsFog() {
		return true;
	}
	final boolean supportsStereo() {
		return false;
	}
	final boolean isDisposed() {
		return this.disposed;
	}
	/**
	 * True when the data provider marks the texture as transparent or translucent.
	 */
	final boolean hasTransparency(int textureId) {
		if (!this.dataProvider.getRegion(9559, textureId).transparent && !this.dataProvider.getRegion(9559, textureId).translucent)
			return false;
		return true;
	}
	/**
	 * Derives every value that depends on the origin or clip: the relative bounds, each raster's
	 * origin offset and clip size, and each raster's row offset table.
	 */
	private final void updateClipBounds() {
		this.relClipMinX = this.clipMinX - this.originX;
		this.relClipMaxX = this.clipMaxX - this.originX;
		this.relClipMinY = this.clipMinY - this.originY;
		this.relClipMaxY = this.clipMaxY - this.originY;
		for (int i = 0; i < this.threadCount; i++) {
			RasterState raster = this.renderers[i].raster;
			raster.originOffsetX = this.originX - this.clipMinX;
			raster.originOffsetY = this.originY - this.clipMinY;
			raster.clipWidth = this.clipMaxX - this.clipMinX;
			raster.clipHeight = this.clipMaxY - this.clipMinY;
		}
		// rowOffsets[i] is the pixel index of (clipMinX, clipMinY + i); with width 800 and clip
		// starting at (10, 5), the entries run 4010, 4810, and so on.
		int rowOffset = this.clipMinY * this.bufferWidth + this.clipMinX;
		for (int row = this.clipMinY; row < this.clipMaxY; row++) {
			for (int i = 0; i < this.threadCount; i++)
				this.renderers[i].raster.rowOffsets[row - this.clipMinY] = rowOffset;
			rowOffset += this.bufferWidth;
		}
	}
	final boolean isTextureLoaded(int textureId) {
		return this.dataProvider.hasRegion(textureId, -9396);
	}
	/**
	 * Draws an ellipse-sized textured sprite centred at (x, y) with depth testing, or a flat
	 * depth-tested circle when the texture id is 65535 or the texture is hidden. The flat circle
	 * uses radiusX only. A zero radius draws nothing.
	 */
	final void drawTexturedCircle(int x, int y, int depth, int radiusX, int radiusY, int unused, int textureId, int colour, int spriteFlags,
			int mode) {
		if (radiusX != 0 && radiusY != 0) {
			if (textureId != 65535 && !this.dataProvider.getRegion(9559, textureId).hidden) {
				// Texture lookup and rasterizer creation are skipped while the same texture is
				// drawn repeatedly.
				if (this.cachedTextureId != textureId) {
					AbstractRasterizer rasterizer = (AbstractRasterizer) this.rasterizerCache.get(textureId, 104);
					if (rasterizer == null) {
						int[] texels = this.getTexturePixelsCached(textureId);
						// If the data provider has no pixels for this texture, nothing is drawn.
						if (texels == null)
							return;
						// High-detail textures are 64 by 64; others use textureResolution.
						int size = this.isTextureHighDetail(textureId) ? 64 : this.textureResolution;
						rasterizer = this.createRasterizerChecked(size, size, (byte) -48, texels, 0, size);
						this.rasterizerCache.put(rasterizer, textureId, 1);
					}
					this.cachedTextureId = textureId;
					this.cachedRasterizer = rasterizer;
				}
				((SoftwareRasterizer) this.cachedRasterizer).drawScaled(x - radiusX, y - radiusY, depth, radiusX << 1, radiusY << 1, spriteFlags, colour,
						mode, 1);
			} else
				this.drawFilledCircle(x, y, depth, radiusX, colour, mode);
		}
	}
	final int getTextureFlags(int textureId) {
		return this.dataProvider.getRegion(9559, textureId).flags & 0xffff;
	}
	/**
	 * Returns the texture's pixels, built on first use at 64 or textureResolution and cached under
	 * the plain texture id.
	 */
	final int[] getTexturePixels(int textureId) {
		CachedTexture sprite;
		// Lookup and insertion happen under one lock, so two threads cannot both build the same
		// entry.
		synchronized (this.spriteCache) {
			sprite = (CachedTexture) this.spriteCache.get(textureId, 126);
			if (sprite == null) {
				if (!this.dataProvider.hasRegion(textureId, -9396))
					return null;
				EntityLabelRenderer label = this.dataProvider.getRegion(9559, textureId);
				int size = !label.highDetail && !this.highQuality ? this.textureResolution : 64;
				sprite = new CachedTexture(textureId, size, this.dataProvider.readRegionIds(true, 7.0E-1f, size, textureId, -11288, size), label.height != 1);
				this.spriteCache.put(sprite, textureId, 1);
			}
		}
		// Marks the texture as recently used for updateAnimations; this is set outside the lock.
		sprite.used = true;
		return sprite.getPixels();
	}
	/**
	 * Fills a depth-tested circle of constant depth: a pixel is written only where depth is
	 * smaller than the stored value, and depth is not written. The upper half widens a span from
	 * the top row to the centre, and the lower half narrows one from the centre row to the bottom.
	 */
	private final void drawFilledCircle(int x, int y, int depth, int radius, int colour, int mode) {
		if (radius < 0)
			radius = -radius;
		int top = y - radius;
		if (top < this.clipMinY)
			top = this.clipMinY;
		int bottom = y + radius + 1;
		if (bottom > this.clipMaxY)
			bottom = this.clipMaxY;
		int row = top;
		int radiusSq = radius * radius;
		int span = 0;
		int dy = y - row;
		int outerErr = dy * dy;
		int innerErr = outerErr - dy;
		// Capping y at the clipped bottom keeps the upper-half loop inside the clip when the
		// centre lies below it.
		if (y > bottom)
			y = bottom;
		int alpha = colour >>> 24;
		// Mode 0, or mode 1 with alpha 255, falls through to the plain copy at the end.
		if (mode != 0 && (mode != 1 || alpha != 255)) {
			if (mode == 1) {
				int tint = ((colour & 0xff00ff) * alpha >> 8 & 0xff00ff) + ((colour & 0xff00) * alpha >> 8 & 0xff00) + (alpha << 24);
				int inv = 256 - alpha;
				while (row < y) {
					// Widens the span until both error terms exceed radius squared; the terms grow
					// by twice the span plus 0 or 1 per step, so no multiplication is needed.
					for (; innerErr <= radiusSq || outerErr <= radiusSq; outerErr += span + span, innerErr += span++ + span) {}
					int left = x - span + 1;
					if (left < this.clipMinX)
						left = this.clipMinX;
					int right = x + span;
					if (right > this.clipMaxX)
						right = this.clipMaxX;
					int offset = left + row * this.bufferWidth;
					for (int px = left; px < right; px++) {
						// Cleared depth entries hold 2.14748365E9F, so on a freshly cleared buffer
						// every pixel of the circle passes.
						if (depth < this.depthBuffer[offset]) {
							int dst = this.pixels[offset];
							this.pixels[offset] = tint + (((dst & 0xff00ff) * inv >> 8 & 0xff00ff) + ((dst & 0xff00) * inv >> 8 & 0xff00));
						}
						offset++;
					}
					row++;
					// As dy decreases by one, outerErr drops by 2dy - 1, keeping dy squared
					// current without multiplying.
					outerErr -= dy-- + dy;
					innerErr -= dy + dy;
				}
				// The lower half starts at the radius and narrows while both error terms stay
				// above radius squared.
				int halfWidth = radius;
				int rowDelta = -dy;
				int base = rowDelta * rowDelta + radiusSq;
				int lowerErr = base - halfWidth;
				int upperErr = base - rowDelta;
				while (row < bottom) {
					for (; upperErr > radiusSq && lowerErr > radiusSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
					int left = x - halfWidth;
					if (left < this.clipMinX)
						left = this.clipMinX;
					int right = x + halfWidth;
					if (right > this.clipMaxX - 1)
						right = this.clipMaxX - 1;
					int offset = left + row * this.bufferWidth;
					for (int px = left; px <= right; px++) {
						if (depth < this.depthBuffer[offset]) {
							int dst = this.pixels[offset];
							this.pixels[offset] = tint + (((dst & 0xff00ff) * inv >> 8 & 0xff00ff) + ((dst & 0xff00) * inv >> 8 & 0xff00));
						}
						offset++;
					}
					row++;
					upperErr += rowDelta + rowDelta;
					lowerErr += rowDelta++ + rowDelta;
				}
			} else {
				if (mode != 2)
					throw new IllegalArgumentException();
				while (row < y) {
					for (; innerErr <= radiusSq || outerErr <= radiusSq; outerErr += span + span, innerErr += span++ + span) {}
					int left = x - span + 1;
					if (left < this.clipMinX)
						left = this.clipMinX;
					int right = x + span;
					if (right > this.clipMaxX)
						right = this.clipMaxX;
					int offset = left + row * this.bufferWidth;
					for (int px = left; px < right; px++) {
						if (depth < this.depthBuffer[offset]) {
							int dst = this.pixels[offset];
							int sum = colour + dst;
							int low = (colour & 0xff00ff) + (dst & 0xff00ff);
							int carry = (low & 0x1000100) + (sum - low & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						offset++;
					}
					row++;
					outerErr -= dy-- + dy;
					innerErr -= dy + dy;
				}
				int halfWidth = radius;
				int rowDelta = -dy;
				int base = rowDelta * rowDelta + radiusSq;
				int lowerErr = base - halfWidth;
				int upperErr = base - rowDelta;
				while (row < bottom) {
					for (; upperErr > radiusSq && lowerErr > radiusSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
					int left = x - halfWidth;
					if (left < this.clipMinX)
						left = this.clipMinX;
					int right = x + halfWidth;
					if (right > this.clipMaxX - 1)
						right = this.clipMaxX - 1;
					int offset = left + row * this.bufferWidth;
					for (int px = left; px <= right; px++) {
						if (depth < this.depthBuffer[offset]) {
							int dst = this.pixels[offset];
							int sum = colour + dst;
							int low = (colour & 0xff00ff) + (dst & 0xff00ff);
							int carry = (low & 0x1000100) + (sum - low & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						offset++;
					}
					row++;
					upperErr += rowDelta + rowDelta;
					lowerErr += rowDelta++ + rowDelta;
				}
			}
		} else {
			while (row < y) {
				for (; innerErr <= radiusSq || outerErr <= radiusSq; outerErr += span + span, innerErr += span++ + span) {}
				int left = x - span + 1;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x + span;
				if (right > this.clipMaxX)
					right = this.clipMaxX;
				int offset = left + row * this.bufferWidth;
				for (int px = left; px < right; px++) {
					if (depth < this.depthBuffer[offset])
						this.pixels[offset] = colour;
					offset++;
				}
				row++;
				outerErr -= dy-- + dy;
				innerErr -= dy + dy;
			}
			int halfWidth = radius;
			int rowDelta = row - y;
			int base = rowDelta * rowDelta + radiusSq;
			int lowerErr = base - halfWidth;
			int upperErr = base - rowDelta;
			while (row < bottom) {
				for (; upperErr > radiusSq && lowerErr > radiusSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
				int left = x - halfWidth;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x + halfWidth;
				if (right > this.clipMaxX - 1)
					right = this.clipMaxX - 1;
				int offset = left + row * this.bufferWidth;
				for (int px = left; px <= right; px++) {
					if (depth < this.depthBuffer[offset])
						this.pixels[offset] = colour;
					offset++;
				}
				row++;
				upperErr += rowDelta + rowDelta;
				lowerErr += rowDelta++ + rowDelta;
			}
		}
	}
	/**
	 * Draws a vertical dashed line of length pixels downward from (x, y); the phase advances one
	 * per pixel, and a pixel is drawn while phase < dashOn.
	 */
	private final void drawDashedVLine(int x, int y, int length, int colour, int mode, int dashOn, int dashOff, int dashPhase) {
		if (x >= this.clipMinX && x < this.clipMaxX) {
			int start = x + y * this.bufferWidth;
			int alpha = colour >>> 24;
			int dashTotal = dashOn + dashOff;
			// Reducing the phase once keeps it below dashTotal; each step then wraps it.
			int phase = dashPhase % dashTotal;
			if (mode != 0 && (mode != 1 || alpha != 255)) {
				if (mode == 1) {
					int tint = ((colour & 0xff00ff) * alpha >> 8 & 0xff00ff) + (((colour & 0xff00) * alpha >> 8) & 0xff00) + (alpha << 24);
					int inv = 256 - alpha;
					for (int n = 0; n < length; n++) {
						if (y + n >= this.clipMinY && y + n < this.clipMaxY && phase < dashOn) {
							int offset = start + n * this.bufferWidth;
							int dst = this.pixels[offset];
							this.pixels[offset] = tint
									+ (((dst & 0xff00ff) * inv >> 8 & 0xff00ff) + (((dst & 0xff00) * inv >> 8) & 0xff00));
						}
						// The phase advances for clipped pixels too, so the pattern stays tied to
						// the line's start.
						phase++;
						phase %= dashTotal;
					}
				} else {
					if (mode != 2)
						throw new IllegalArgumentException();
					for (int n = 0; n < length; n++) {
						if (y + n >= this.clipMinY && y + n < this.clipMaxY && phase < dashOn) {
							int offset = start + n * this.bufferWidth;
							int dst = this.pixels[offset];
							int sum = colour + dst;
							int low = (colour & 0xff00ff) + (dst & 0xff00ff);
							int carry = (low & 0x1000100) + (sum - low & 0x10000);
							this.pixels[offset] = sum - carry | carry - (carry >>> 8);
						}
						phase++;
						phase %= dashTotal;
					}
				}
			} else {
				for (int n = 0; n < length; n++) {
					if (y + n >= this.clipMinY && y + n < this.clipMaxY && phase < dashOn)
						this.pixels[start + n * this.bufferWidth] = colour;
					phase++;
					phase %= dashTotal;
				}
			}
		}
	}
	/**
	 * Matches the runnable by identity. It returns null for a thread never registered with
	 * initContext, and callers here dereference the result directly.
	 */
	final TerrainRenderer getContextForThread(Runnable thread) {
		for (int i = 0; i < this.threadCount; i++) {
			if (this.renderers[i].runnable == thread)
				return this.renderers[i];
		}
		return null;
	}
	final int getTextureLevel(int textureId) {
		return this.dataProvider.getRegion(9559, textureId).height;
	}
	/**
	 * Draws one particle: a scaled textured quad when the particle carries a texture id, or else
	 * an alpha-blended flat circle. In both cases the particle's height field is the colour.
	 */
	private final void drawSpriteAt(Particle sceneNode, int x, int y, int depth, int size) {
		int textureId = sceneNode.offsetY;
		int spriteSize = size;
		int diameter = size << 1;
		if (textureId != -1) {
			if (this.cachedTextureId != textureId) {
				AbstractRasterizer rasterizer = (AbstractRasterizer) this.rasterizerCache.get(textureId, -79);
				if (rasterizer == null) {
					int[] texels = this.getTexturePixelsCached(textureId);
					if (texels == null)
						return;
					int textureSize = this.isTextureHighDetail(textureId) ? 64 : this.textureResolution;
					rasterizer = this.createRasterizerChecked(textureSize, textureSize, (byte) -48, texels, 0, textureSize);
					this.rasterizerCache.put(rasterizer, textureId, 1);
				}
				this.cachedTextureId = textureId;
				this.cachedRasterizer = rasterizer;
			}
			// One extra pixel makes the quad span from x - size to x + size inclusive.
			diameter++;
			((SoftwareRasterizer) this.cachedRasterizer).drawScaled(x - spriteSize, y - spriteSize, depth, diameter, diameter, 0, sceneNode.height, 1,
					1);
		} else
			this.drawFilledCircle(x, y, depth, spriteSize, sceneNode.height, 1);
	}
	/**
	 * After a buffer change, every renderer is reset and the clip returns to the full buffer.
	 */
	private final void resetThreadContexts() {
		for (int i = 0; i < this.threadCount; i++)
			this.renderers[i].resetWorker(8);
		this.resetClipBounds();
	}
	/**
	 * True when high quality is on or the data provider flags the texture; this decides the
	 * 64-pixel texture size.
	 */
	final boolean isTextureHighDetail(int textureId) {
		if (!this.highQuality && !this.dataProvider.getRegion(9559, textureId).highDetail)
			return false;
		return true;
	}
	/**
	 * Draws a horizontal dashed line of length pixels rightward from (x, y), using the same
	 * per-pixel phase rule as drawDashedVLine.
	 */
	private final void drawTexturedHLine(int x, int y, int length, int colour, int mode, int dashOn, int dashOff, int dashPhase) {
		if (y >= this.clipMinY && y < this.clipMaxY) {
			int start = x + y * this.bufferWidth;
			int alpha = colour >>> 24;
			int dashTotal = dashOn + dashOff;
			int phase = dashPhase % dashTotal;
			if (mode != 0 && (mode != 1 || alpha != 255)) {
				if (mode == 1) {
					int tint = ((colour & 0xff00ff) * alpha >> 8 & 0xff00ff) + (((colour & 0xff00) * alpha >> 8) & 0xff00) + (alpha << 24);
					int inv = 256 - alpha;
					for (int n = 0; n < length; n++) {
						if (x + n >= this.clipMinX && x + n < this.clipMaxX && phase < dashOn) {
							int dst = this.pixels[start + n];
							this.pixels[start + n] = tint
									+ (((dst & 0xff00ff) * inv >> 8 & 0xff00ff) + (((dst & 0xff00) * inv >> 8) & 0xff00));
						}
						phase++;
						phase %= dashTotal;
					}
				} else {
					if (mode != 2)
						throw new IllegalArgumentException();
					for (int n = 0; n < length; n++) {
						if (x + n >= this.clipMinX && x + n < this.clipMaxX && phase < dashOn) {
							int dst = this.pixels[start + n];
							int sum = colour + dst;
							int low = (colour & 0xff00ff) + (dst & 0xff00ff);
							int carry = (low & 0x1000100) + (sum - low & 0x10000);
							this.pixels[start + n] = sum - carry | carry - (carry >>> 8);
						}
						phase++;
						phase %= dashTotal;
					}
				}
			} else {
				for (int n = 0; n < length; n++) {
					if (x + n >= this.clipMinX && x + n < this.clipMaxX && phase < dashOn)
						this.pixels[start + n] = colour;
					phase++;
					phase %= dashTotal;
				}
			}
		}
	}
	/**
	 * Same as getTexturePixels, but reads through the data provider's other loader and stores the
	 * result under a separate key.
	 */
	final int[] getTexturePixelsCached(int textureId) {
		CachedTexture sprite;
		synchronized (this.spriteCache) {
			// Setting the sign bit of the long key keeps these entries apart from the plain-id
			// entries in the same cache.
			sprite = (CachedTexture) this.spriteCache.get(textureId | Long.MIN_VALUE, 78);
			if (sprite == null) {
				if (!this.dataProvider.hasRegion(textureId, -9396))
					return null;
				EntityLabelRenderer label = this.dataProvider.getRegion(9559, textureId);
				int size = !label.highDetail && !this.highQuality ? this.textureResolution : 64;
				sprite = new CachedTexture(textureId, size,
						this.dataProvider.readRegionCounts(textureId, 7.0E-1f, 13049, size, size, true),
						label.height != 1);
				this.spriteCache.put(sprite, textureId | Long.MIN_VALUE, 1);
			}
		}
		sprite.used = true;
		return sprite.getPixels();
	}
	/**
	 * Copies a width by height block of the current buffer into a new array, row by row. There is
	 * no clipping, so the block must lie inside the buffer.
	 */
	final int[] readPixels(int srcX, int srcY, int width, int height) {
		int[] out = new int[width * height];
		int dst = 0;
		for (int y = 0; y < height; y++) {
			int src = (srcY + y) * this.bufferWidth + srcX;
			for (int x = 0; x < width; x++)
				out[dst++] = this.pixels[src + x];
		}
		return out;
	}
	/**
	 * Draws a vertical run of length pixels downward from (x, y), clipped to the clip rectangle. A
	 * fully clipped run leaves a length of zero or less, and the loop does nothing.
	 */
	final void drawVLine(int x, int y, int length, int color, int blendMode) {
		if (x < this.clipMinX || x >= this.clipMaxX)
			return;
		if (y < this.clipMinY) {
			length -= this.clipMinY - y;
			y = this.clipMinY;
		}
		if (y + length > this.clipMaxY)
			length = this.clipMaxY - y;
		int start = x + y * this.bufferWidth;
		int alpha = color >>> 24;
		if (blendMode == 0 || blendMode == 1 && alpha == 255) {
			for (int i = 0; i < length; i++)
				this.pixels[start + i * this.bufferWidth] = color;
			return;
		} else if (blendMode == 1) {
			int tint = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
			int c = 256 - alpha;
			for (int i = 0; i < length; i++) {
				int offset = start + i * this.bufferWidth;
				int dst = this.pixels[offset];
				this.pixels[offset] = tint + (((dst & 0xFF00FF) * c >> 8 & 0xFF00FF) + ((dst & 0xFF00) * c >> 8 & 0xFF00));
			}
			return;
		} else if (blendMode == 2) {
			for (int i = 0; i < length; i++) {
				int offset = start + i * this.bufferWidth;
				int dst = this.pixels[offset];
				int sum = color + dst;
				int carry = (color & 0xFF00FF) + (dst & 0xFF00FF);
				carry = (carry & 0x1000100) + (sum - carry & 0x10000);
				this.pixels[offset] = sum - carry | carry - (carry >>> 8);
			}
			return;
		} else
			throw new IllegalArgumentException();
	}
	/**
	 * Undoes saveContextState on every renderer by restoring the saved base tint and clearing the
	 * saved flag.
	 */
	final void restoreContextColors() {
		for (int i = 0; i < this.renderers.length; i++) {
			this.renderers[i].stateC = this.renderers[i].stateD;
			this.renderers[i].stateSaved = false;
		}
	}
	/**
	 * Scales a byte mask onto a width by height rectangle: nonzero mask bytes draw the foreground
	 * colour and zero bytes the background. The mask's row count is mask.length / maskWidth.
	 */
	final void drawTexturedSprite(int x, int y, int width, int height, int backgroundColour, int foregroundColour, byte[] mask, int maskWidth,
			int mode) {
		if (width > 0 && height > 0) {
			int srcX = 0;
			int srcY = 0;
			// 16.16 steps through the mask: an 8-wide mask drawn 16 wide gives stepX 32768, so
			// each mask byte covers two pixels.
			int stepX = (maskWidth << 16) / width;
			int stepY = (mask.length / maskWidth << 16) / height;
			int offset = x + y * this.bufferWidth;
			int rowSkip = this.bufferWidth - width;
			if (y + height > this.clipMaxY)
				height -= y + height - this.clipMaxY;
			// Clipping the top also moves the mask's start row by the rows cut.
			if (y < this.clipMinY) {
				int cut = this.clipMinY - y;
				height -= cut;
				offset += cut * this.bufferWidth;
				srcY += stepY * cut;
			}
			if (x + width > this.clipMaxX) {
				int cut = x + width - this.clipMaxX;
				width -= cut;
				rowSkip += cut;
			}
			// Clipping the left moves the starting mask column; rowStartX then resets each row to
			// that clipped column.
			if (x < this.clipMinX) {
				int cut = this.clipMinX - x;
				width -= cut;
				offset += cut;
				srcX += stepX * cut;
				rowSkip += cut;
			}
			// The plain copy is used only when both colours are opaque; otherwise mode 1 blends
			// each pixel with its own colour's alpha.
			if (mode != 0 && (mode != 1 || backgroundColour >>> 24 != 255 || foregroundColour >>> 24 != 255)) {
				if (mode == 1) {
					int rowStartX = srcX;
					for (int row = -height; row < 0; row++) {
						int maskRow = (srcY >> 16) * maskWidth;
						for (int col = -width; col < 0; col++) {
							int colour = backgroundColour;
							if (mask[(srcX >> 16) + maskRow] != 0)
								colour = foregroundColour;
							int alpha = colour >>> 24;
							// This blend weights with 255 - alpha and then shifts by 8, unlike the
							// 256 - alpha used elsewhere.
							int inv = 255 - alpha;
							int dst = this.pixels[offset];
							this.pixels[offset++] = ((colour & 0xff00ff) * alpha + (dst & 0xff00ff) * inv & ~0xff00ff)
									+ ((colour & 0xff00) * alpha + (dst & 0xff00) * inv & 0xff0000) >> 8;
							srcX += stepX;
						}
						srcY += stepY;
						srcX = rowStartX;
						offset += rowSkip;
					}
				} else {
					if (mode != 2)
						throw new IllegalArgumentException();
					int rowStartX = srcX;
					for (int row = -height; row < 0; row++) {
						int maskRow = (srcY >> 16) * maskWidth;
						for (int col = -width; col < 0; col++) {
							int colour = backgroundColour;
							if (mask[(srcX >> 16) + maskRow] != 0)
								colour = foregroundColour;
							// In additive mode a colour of 0 would add nothing, so the pixel is
							// skipped.
							if (colour != 0) {
								int dst = this.pixels[offset];
								int sum = colour + dst;
								int low = (colour & 0xff00ff) + (dst & 0xff00ff);
								int carry = (low & 0x1000100) + (sum - low & 0x10000);
								this.pixels[offset++] = sum - carry | carry - (carry >>> 8);
							} else
								offset++;
							srcX += stepX;
						}
						srcY += stepY;
						srcX = rowStartX;
						offset += rowSkip;
					}
				}
			} else {
				int rowStartX = srcX;
				for (int row = -height; row < 0; row++) {
					int maskRow = (srcY >> 16) * maskWidth;
					for (int col = -width; col < 0; col++) {
						if (mask[(srcX >> 16) + maskRow] != 0)
							this.pixels[offset++] = foregroundColour;
						else
							this.pixels[offset++] = backgroundColour;
						srcX += stepX;
					}
					srcY += stepY;
					srcX = rowStartX;
					offset += rowSkip;
				}
			}
		}
	}
	/**
	 * Same outcode bits as computeClipFlags, but x and y are divided by the caller's w instead of
	 * each point's depth, and depths are not clamped.
	 */
	final int computeClipCode(int x0, int y0, int z0, int x1, int y1, int z1, int w) {
		float depth0 = transform.m20 * x0 + transform.m21 * y0 + transform.m22 * z0 + transform.m23;
		float depth1 = transform.m20 * x1 + transform.m21 * y1 + transform.m22 * z1 + transform.m23;
		int clipCode = 0;
		if (depth0 < nearClip && depth1 < nearClip)
			clipCode |= 0x10;
		else if (depth0 > farClip && depth1 > farClip)
			clipCode |= 0x20;
		int sx0 = (int) (projScaleX * (transform.m00 * x0 + transform.m01 * y0 + transform.m02 * z0 + transform.m03) / w);
		int sx1 = (int) (projScaleX * (transform.m00 * x1 + transform.m01 * y1 + transform.m02 * z1 + transform.m03) / w);
		if (sx0 < relClipMinX && sx1 < relClipMinX)
			clipCode |= 0x1;
		else if (sx0 > relClipMaxX && sx1 > relClipMaxX)
			clipCode |= 0x2;
		int sy0 = (int) (projScaleY * (transform.m10 * x0 + transform.m11 * y0 + transform.m12 * z0 + transform.m13) / w);
		int sy1 = (int) (projScaleY * (transform.m10 * x1 + transform.m11 * y1 + transform.m12 * z1 + transform.m13) / w);
		if (sy0 < relClipMinY && sy1 < relClipMinY)
			clipCode |= 0x4;
		else if (sy0 > relClipMaxY && sy1 > relClipMaxY)
			clipCode |= 0x8;
		return clipCode;
	}
	/**
	 * Saves each renderer's current base tint in stateD, then sets the given values on every
	 * renderer. A later restoreContextColors brings back only the base tint.
	 */
	final void saveContextState(int shadeLevel, int baseTint, int contrast, int saturation) {
		for (int i = 0; i < this.renderers.length; i++) {
			this.renderers[i].stateD = this.renderers[i].stateC;
			this.renderers[i].stateB = shadeLevel;
			this.renderers[i].stateC = baseTint;
			this.renderers[i].stateA = contrast;
			this.renderers[i].stateSaved = true;
		}
	}
	/**
	 * Narrows the clip to its intersection with the given rectangle; it never widens it, so
	 * resetClipBounds is needed to grow it again.
	 */
	final void setClipRect(int clipMinX, int clipMinY, int clipMaxX, int clipMaxY) {
		if (this.clipMinX < clipMinX)
			this.clipMinX = clipMinX;
		if (this.clipMinY < clipMinY)
			this.clipMinY = clipMinY;
		if (this.clipMaxX > clipMaxX)
			this.clipMaxX = clipMaxX;
		if (this.clipMaxY > clipMaxY)
			this.clipMaxY = clipMaxY;
		this.updateClipBounds();
	}
	/**
	 * Draws a horizontal run of length pixels rightward from (x, y), clipped to the clip
	 * rectangle, in blend mode 0, 1 or 2.
	 */
	final void drawHLine(int x, int y, int length, int color, int blendMode) {
		if (y < this.clipMinY || y >= this.clipMaxY)
			return;
		if (x < this.clipMinX) {
			length -= this.clipMinX - x;
			x = this.clipMinX;
		}
		if (x + length > this.clipMaxX)
			length = this.clipMaxX - x;
		int start = x + y * this.bufferWidth;
		int alpha = color >>> 24;
		if (blendMode == 0 || blendMode == 1 && alpha == 255) {
			for (int i = 0; i < length; i++)
				this.pixels[start + i] = color;
			return;
		} else if (blendMode == 1) {
			int tint = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
			int c = 256 - alpha;
			for (int i = 0; i < length; i++) {
				int dst = this.pixels[start + i];
				this.pixels[start + i] = tint + (((dst & 0xFF00FF) * c >> 8 & 0xFF00FF) + ((dst & 0xFF00) * c >> 8 & 0xFF00));
			}
			return;
		} else if (blendMode == 2) {
			for (int i = 0; i < length; i++) {
				int dst = this.pixels[start + i];
				int sum = color + dst;
				int carry = (color & 0xFF00FF) + (dst & 0xFF00FF);
				carry = (carry & 0x1000100) + (sum - carry & 0x10000);
				this.pixels[start + i] = sum - carry | carry - (carry >>> 8);
			}
			return;
		} else
			throw new IllegalArgumentException();
	}
	@Override
	final void setFilterMode(int filterMode) {}
	/**
	 * Brightness is stored in fixed point with 65535 meaning 1.0.
	 */
	final void setBrightness(float brightness) {
		this.brightness = (int) (brightness * 65535.0F);
	}
	final int getFarClip() {
		return this.farClip;
	}
	/**
	 * Returns a new array each call: originX, originY, projScaleX, projScaleY.
	 */
	final int[] getProjectionParams() {
		return new int[] {
				this.originX, this.originY, this.projScaleX, this.projScaleY
		};
	}
	@Override
	final void clearDepth() {
		// When the clip covers the whole buffer, the depth array is cleared linearly in blocks of
		// eight.
		if (this.clipMinX == 0 && this.clipMaxX == this.bufferWidth && this.clipMinY == 0 && this.clipMaxY == this.bufferHeight) {
			int count = this.depthBuffer.length;
			int count8 = count - (count & 0x7);
			int i = 0;
			while (i < count8) {
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
				this.depthBuffer[i++] = 2.14748365E9F;
			}
			while (i < count)
				this.depthBuffer[i++] = 2.14748365E9F;
		} else {
			// Otherwise only the clip rectangle is cleared, using the same block-of-eight loop as
			// fillRect.
			int width = this.clipMaxX - this.clipMinX;
			int height = this.clipMaxY - this.clipMinY;
			int rowSkip = this.bufferWidth - width;
			int offset = this.clipMinX + this.clipMinY * this.bufferWidth;
			int blocks = width >> 3;
			int remainder = width & 0x7;
			offset--;
			for (int row = -height; row < 0; row++) {
				if (blocks > 0) {
					int n = blocks;
					do {
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
						this.depthBuffer[++offset] = 2.14748365E9F;
					} while (--n > 0);
				}
				if (remainder > 0) {
					int n = remainder;
					do
						this.depthBuffer[++offset] = 2.14748365E9F;
					while (--n > 0);
				}
				offset += rowSkip;
			}
		}
	}
	/**
	 * Fills a circle of the given radius, clipped, in blend mode 0, 1 or 2, with no depth test. A
	 * negative radius is made positive.
	 */
	final void drawCircle(int x0, int y0, int radius, int color, int blendMode) {
		if (radius < 0)
			radius = -radius;
		int top = y0 - radius;
		if (top < this.clipMinY)
			top = this.clipMinY;
		int bottom = y0 + radius + 1;
		if (bottom > this.clipMaxY)
			bottom = this.clipMaxY;
		int py = top;
		int rSq = radius * radius;
		int px = 0;
		int deltaY = y0 - py;
		int outerErr = deltaY * deltaY;
		int innerErr = outerErr - deltaY;
		// Capping the centre row at the clipped bottom keeps the upper-half loop from running past
		// the clip.
		if (y0 > bottom)
			y0 = bottom;
		int alpha = color >>> 24;
		if (blendMode == 0 || blendMode == 1 && alpha == 255) {
			while (py < y0) {
				for (; innerErr <= rSq || outerErr <= rSq; outerErr += px + px, innerErr += px++ + px) {}
				int left = x0 - px + 1;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + px;
				if (right > this.clipMaxX)
					right = this.clipMaxX;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i < right; i++)
					this.pixels[offset++] = color;
				py++;
				outerErr -= deltaY-- + deltaY;
				innerErr -= deltaY + deltaY;
			}

			// Radius 0 is the smallest case: the upper loop does not run, the lower one starts
			// with both error terms at 0, and it draws the single pixel (x0, y0).
			int halfWidth = radius;
			int rowDelta = py - y0;
			int base = rowDelta * rowDelta + rSq;
			int lowerErr = base - halfWidth;
			int upperErr = base - rowDelta;
			while (py < bottom) {
				for (; upperErr > rSq && lowerErr > rSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
				int left = x0 - halfWidth;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + halfWidth;
				if (right > this.clipMaxX - 1)
					right = this.clipMaxX - 1;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i <= right; i++)
					this.pixels[offset++] = color;
				py++;
				upperErr += rowDelta + rowDelta;
				lowerErr += rowDelta++ + rowDelta;
			}

			return;
		} else if (blendMode == 1) {
			int tint = ((color & 0xFF00FF) * alpha >> 8 & 0xFF00FF) + ((color & 0xFF00) * alpha >> 8 & 0xFF00) + (alpha << 24);
			int c = 256 - alpha;
			while (py < y0) {
				for (; innerErr <= rSq || outerErr <= rSq; outerErr += px + px, innerErr += px++ + px) {}
				int left = x0 - px + 1;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + px;
				if (right > this.clipMaxX)
					right = this.clipMaxX;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i < right; i++) {
					int dst = this.pixels[offset];
					this.pixels[offset++] = tint + (((dst & 0xFF00FF) * c >> 8 & 0xFF00FF) + ((dst & 0xFF00) * c >> 8 & 0xFF00));
				}
				py++;
				outerErr -= deltaY-- + deltaY;
				innerErr -= deltaY + deltaY;
			}

			int halfWidth = radius;
			int rowDelta = -deltaY;
			int base = rowDelta * rowDelta + rSq;
			int lowerErr = base - halfWidth;
			int upperErr = base - rowDelta;
			while (py < bottom) {
				for (; upperErr > rSq && lowerErr > rSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
				int left = x0 - halfWidth;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + halfWidth;
				if (right > this.clipMaxX - 1)
					right = this.clipMaxX - 1;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i <= right; i++) {
					int dst = this.pixels[offset];
					this.pixels[offset++] = tint + (((dst & 0xFF00FF) * c >> 8 & 0xFF00FF) + ((dst & 0xFF00) * c >> 8 & 0xFF00));
				}
				py++;
				upperErr += rowDelta + rowDelta;
				lowerErr += rowDelta++ + rowDelta;
			}

			return;
		} else if (blendMode == 2) {
			while (py < y0) {
				for (; innerErr <= rSq || outerErr <= rSq; outerErr += px + px, innerErr += px++ + px) {}
				int left = x0 - px + 1;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + px;
				if (right > this.clipMaxX)
					right = this.clipMaxX;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i < right; i++) {
					int dst = this.pixels[offset];
					int sum = color + dst;
					int carry = (color & 0xFF00FF) + (dst & 0xFF00FF);
					carry = (carry & 0x1000100) + (sum - carry & 0x10000);
					this.pixels[offset++] = sum - carry | carry - (carry >>> 8);
				}
				py++;
				outerErr -= deltaY-- + deltaY;
				innerErr -= deltaY + deltaY;
			}

			int halfWidth = radius;
			int rowDelta = -deltaY;
			int base = rowDelta * rowDelta + rSq;
			int lowerErr = base - halfWidth;
			int upperErr = base - rowDelta;
			while (py < bottom) {
				for (; upperErr > rSq && lowerErr > rSq; upperErr -= halfWidth-- + halfWidth, lowerErr -= halfWidth + halfWidth) {}
				int left = x0 - halfWidth;
				if (left < this.clipMinX)
					left = this.clipMinX;
				int right = x0 + halfWidth;
				if (right > this.clipMaxX - 1)
					right = this.clipMaxX - 1;
				int offset = left + py * this.bufferWidth;
				for (int i = left; i <= right; i++) {
					int dst = this.pixels[offset];
					int sum = color + dst;
					int carry = (color & 0xFF00FF) + (dst & 0xFF00FF);
					carry = (carry & 0x1000100) + (sum - carry & 0x10000);
					this.pixels[offset++] = sum - carry | carry - (carry >>> 8);
				}
				py++;
				upperErr += rowDelta + rowDelta;
				lowerErr += rowDelta++ + rowDelta;
			}

			return;
		} else
			throw new IllegalArgumentException();
	}
	/**
	 * Stores ambient, diffuse and a normalised direction in fixed point with 65535 meaning 1.0. An
	 * all-zero direction divides 0 by 0, and the NaN results cast to 0.
	 */
	final void setLightDirection(int unused, float ambient, float diffuse, float dirX, float dirY, float dirZ) {
		this.lightAmbient = (int) (ambient * 65535.0F);
		this.lightDiffuse = (int) (diffuse * 65535.0F);
		float length = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
		this.lightDirX = (int) (dirX * 65535.0F / length);
		this.lightDirY = (int) (dirY * 65535.0F / length);
		this.lightDirZ = (int) (dirZ * 65535.0F / length);
	}
	// RenderContext's names for the operations above.
	@Override
	final void A(int colour, SearchUtil searchUtil, int xOffset, int yOffset) {
		drawSpriteRows(colour, searchUtil, xOffset, yOffset);
	}
	@Override
	final void aa(int x, int y, int width, int height, int colour, int mode) {
		fillRect(x, y, width, height, colour, mode);
	}
	@Override
	final void b(int x, int y, int width, int height, double delta) {
		addToDepthRange(x, y, width, height, delta);
	}
	@Override
	final void C(boolean flag) {
		setThreadFlag(flag);
	}
	@Override
	final void da(int x, int y, int z, int[] out) {
		projectPoint(x, y, z, out);
	}
	@Override
	final void DA(int originX, int originY, int projScaleX, int projScaleY) {
		setOrigin(originX, originY, projScaleX, projScaleY);
	}
	@Override
	final int E() {
		return getRenderMode();
	}
	@Override
	final void EA(int shadeLevel, int baseTint, int contrast, int saturation) {
		setThreadAmbient(shadeLevel, baseTint, contrast, saturation);
	}
	@Override
	final void f(int nearClip, int farClip) {
		setFarClipAndFog(nearClip, farClip);
	}
	@Override
	final void F(int dx, int dy) {
		shiftBuffers(dx, dy);
	}
	@Override
	final void GA(int colour) {
		fillBuffer(colour);
	}
	@Override
	final void H(int x, int y, int z, int[] out) {
		projectPointUnclipped(x, y, z, out);
	}
	@Override
	final void HA(int x, int y, int z, int w, int[] out) {
		projectPointWithDepth(x, y, z, w, out);
	}
	@Override
	final int I() {
		return getNearClip();
	}
	@Override
	final int JA(int x1, int y1, int z1, int x2, int y2, int z2) {
		return computeClipFlags(x1, y1, z1, x2, y2, z2);
	}
	@Override
	final void K(int[] out) {
		getClipBounds(out);
	}
	@Override
	final void KA(int clipMinX, int clipMinY, int clipMaxX, int clipMaxY) {
		setClipBounds(clipMinX, clipMinY, clipMaxX, clipMaxY);
	}
	@Override
	final void L(int ambient, int diffuse, int specular) {
		setLightColors(ambient, diffuse, specular);
	}
	@Override
	final void la() {
		restoreBuffers();
	}
	@Override
	final int M() {
		return takePolygonsClipped();
	}
	@Override
	final SceneLight createLight(int bitDepth, int size1, int size2, int compressed, int levels, float h) {
		return createEmptyTexture(bitDepth, size1, size2, compressed, levels, h);
	}
	@Override
	final AbstractRasterizer createRasterizer(int sx, int sy, int width, int height, boolean hasAlpha) {
		return createTextureFromPixels(sx, sy, width, height, hasAlpha);
	}
	@Override
	final void setRenderMode(int i) {
		// Registers the calling thread as renderer i, through initContext.
		initContext(i);
	}
	@Override
	final boolean supportsBloom() {
		return supportsClipping();
	}
	@Override
	final AbstractModelRenderer createModel(ModelData modelData, int tint1, int tint2, int modelId, int lowDetail) {
		// Forwards to createSpriteRenderer, which builds a SoftwareModelRenderer.
		return createSpriteRenderer(modelData, tint1, tint2, modelId, lowDetail);
	}
	@Override
	final RenderLayer createLayer(int i) {
		return createFrameBuffer(i);
	}
	@Override
	final void addCanvas(Canvas canvas) {
		bindCanvas(canvas);
	}
	@Override
	final void removeCanvas(Canvas canvas) {
		unbindCanvas(canvas);
	}
	@Override
	final void applySceneHelper(SceneHelper sceneHelper) {
		drawPrimitives(sceneHelper);
	}
	@Override
	final AbstractRasterizer createRasterizerFromEntry(ArchiveEntry data, boolean hasAlpha) {
		return createTextureFromSprite(data, hasAlpha);
	}
	@Override
	final void drawShadedTriangle(int x0, int y0, int z0, int x1, int y1, int z1, int x2, int y2, int z2, int colour, int blendMode, int blendAmount, int mode) {
		// Forwards to drawQuad, which draws a single shaded triangle.
		drawQuad(x0, y0, z0, x1, y1, z1, x2, y2, z2, colour, blendMode, blendAmount, mode);
	}
	@Override
	final void drawWithMask(int x1, int y1, int x2, int y2, int colour, int blendMode, SearchUtil searchUtil, int xOffset, int yOffset) {
		drawLineTextured(x1, y1, x2, y2, colour, blendMode, searchUtil, xOffset, yOffset);
	}
	@Override
	final void resetState() {
		restoreContextColors();
	}
	@Override
	final void fillArea(int x1, int y1, int x2, int y2, int colour, int mode) {
		// Forwards to drawLine, so this draws a line between the two points, not a filled area.
		drawLine(x1, y1, x2, y2, colour, mode);
	}
	@Override
	final DepthTarget createDepthTarget(int size, int levels) {
		return createVertexBuffer(size, levels);
	}
	@Override
	final void drawQuad(int x1, int y1, int x2, int y2, int colour, int mode, int dashOn, int dashOff, int dashPhase) {
		// This overload forwards to drawTexturedLine and draws a dashed line.
		drawTexturedLine(x1, y1, x2, y2, colour, mode, dashOn, dashOff, dashPhase);
	}
	@Override
	final void drawRegion(int x, int y, int w, int h, int colour, int mode) {
		drawFrame(x, y, w, h, colour, mode);
	}
	@Override
	final void setClip(int x, int y, int w, int h) {
		// Forwards to setViewport, which does nothing in this context.
		setViewport(x, y, w, h);
	}
	@Override
	final int mixColors(int a, int b) {
		return combineFlags(a, b);
	}
	@Override
	final void flushBuffers() {
		flushPending();
	}
	@Override
	final void setLightDirection(float r, float g, float b) {
		// Forwards to setAmbientColor, which does nothing in this context.
		setAmbientColor(r, g, b);
	}
	@Override
	final SoundMixer createMixer(int unused1, int unused2, int unused3, int unused4, int unused5, int unused6) {
		return createMaterial(unused1, unused2, unused3, unused4, unused5, unused6);
	}
	@Override
	final void setFog(int i) {
		// Detaches renderer i from its thread, through clearContext.
		clearContext(i);
	}
	@Override
	final boolean supportsWater() {
		return supportsPerspective();
	}
	@Override
	final boolean supportsMultisample() {
		return isCompressed();
	}
	@Override
	final AbstractRasterizer createBlankRasterizer(int width, int height, boolean hasAlpha) {
		return createTexture(width, height, hasAlpha);
	}
	@Override
	final SearchUtil createSearchUtil(int width, int height, int[] pixels, int[] xOffsets) {
		return createImage(width, height, pixels, xOffsets);
	}
	@Override
	final boolean supportsTextures() {
		return supportsSpriteBlend();
	}
	@Override
	final AbstractRasterizer createRasterizerFromPixels(int[] pixels, int offset, int stride, int width, int height, boolean flag) {
		return createTextureFromArgb(pixels, offset, stride, width, height, flag);
	}
	@Override
	final void setFrameTarget(FrameTarget renderTarget) {
		setRenderTarget(renderTarget);
	}
	@Override
	final void setAntialiasing(int count) {
		// Forwards to setThreadCount, which rebuilds every renderer.
		setThreadCount(count);
	}
	@Override
	final void setLayer(RenderLayer clipState) {
		setClipState(clipState);
	}
	@Override
	final void setDepthTest(boolean highQuality) {
		// Forwards to setHighQuality, which also clears the sprite cache.
		setHighQuality(highQuality);
	}
	@Override
	final boolean supportsVertexBuffers() {
		return supportsTransparency();
	}
	@Override
	final void resetClip() {
		resetClipBounds();
	}
	@Override
	final ModelTransform getViewTransform() {
		return getCamera();
	}
	@Override
	final GlobalFlags createGlobalFlags(BitmapFont metrics, ArchiveEntry[] mipLevels, boolean flag) {
		return createPipeline(metrics, mipLevels, flag);
	}
	@Override
	final Sprite createSprite(int width, int length, int[][] tileHeights, int[][] tileColours, int tileSize, int offsetX, int offsetY) {
		return createRasterizer(width, length, tileHeights, tileColours, tileSize, offsetX, offsetY);
	}
	@Override
	final void drawMasked(int x1, int y1, int x2, int y2, int colour, int mode, SearchUtil searchUtil, int xOffset, int yOffset, int dashOn, int dashOff, int dashPhase) {
		drawTexturedScanlineRotated(x1, y1, x2, y2, colour, mode, searchUtil, xOffset, yOffset, dashOn, dashOff, dashPhase);
	}
	@Override
	final FrameTarget createFrameTarget(ColorTarget colourTarget, DepthTarget depthTarget) {
		return createTextureTarget(colourTarget, depthTarget);
	}
	@Override
	final void setBrightness(int resolution) {
		// The int overload sets the texture resolution, not the brightness field, and clears the
		// sprite cache.
		setTextureResolution(resolution);
	}
	@Override
	final ColorTarget createColorTarget(int width, int height) {
		return createTextureDefault(width, height);
	}
	@Override
	final void applySceneHelperAt(SceneHelper sceneHelper, int scale) {
		drawPrimitivesWithSpeed(sceneHelper, scale);
	}
	@Override
	final void setClipMask(int[] out) {
		// Writes the current buffer width and height into out.
		getSize(out);
	}
	@Override
	final boolean supportsAnisotropic() {
		return supportsDepthTest();
	}
	@Override
	final void present(int x, int y) throws RenderException {
		paintToGraphics(x, y);
	}
	@Override
	final boolean supportsHdr() {
		return supportsBatch();
	}
	@Override
	final void applyMixer(SoundMixer material) {
		setMaterial(material);
	}
	@Override
	final int getPixel(int using, int all) {
		// Returns the masked bits computed by maskBits; no pixel is read.
		return maskBits(using, all);
	}
	@Override
	final boolean supportsParticles() {
		return supportsFilters();
	}
	@Override
	final SoundMixer interpolateMixer(SoundMixer a, SoundMixer b, float t, SoundMixer result) {
		return interpolateMatrix(a, b, t, result);
	}
	@Override
	final ModelTransform getProjectionTransform() {
		return getCurrentCamera();
	}
	@Override
	final void disposeResources() {
		dispose();
	}
	@Override
	final ModelTransform createTransform() {
		return createCamera();
	}
	@Override
	final int getMaxLights() {
		// Always returns 0.
		return getVersion();
	}
	@Override
	final void setDepthWrite(boolean flag) {
		setDithering(flag);
	}
	@Override
	final void presentRegions(Rectangle[] rects, int count, int originX, int originY) throws RenderException {
		paintRectangles(rects, count, originX, originY);
	}
	@Override
	final RendererInfo getRenderInfo() {
		return getDeviceInfo();
	}
	@Override
	final void drawScaled(int x1, int y1, int x2, int y2, int colour, int w, int mode) {
		drawLineAsQuad(x1, y1, x2, y2, colour, w, mode);
	}
	@Override
	final void setBlendMode(int maxThreads) {
		// Forwards to setMaxThreads, which throws IllegalStateException when more than one
		// renderer exists.
		setMaxThreads(maxThreads);
	}
	@Override
	final void setModelTransform(ModelTransform camera) {
		setCamera(camera);
	}
	@Override
	final boolean supportsCubeMaps() {
		return supportsRotation();
	}
	@Override
	final boolean supportsDepthBuffer() {
		return supportsStereo();
	}
	@Override
	final int[] na(int srcX, int srcY, int width, int height) {
		return readPixels(srcX, srcY, width, height);
	}
	@Override
	final void P(int x, int y, int length, int color, int blendMode) {
		drawVLine(x, y, length, color, blendMode);
	}
	@Override
	final void pa() {
		clearCaches();
	}
	@Override
	final void Q(int x, int y, int width, int height, int backgroundColour, int foregroundColour, byte[] mask, int maskWidth, int mode) {
		drawTexturedSprite(x, y, width, height, backgroundColour, foregroundColour, mask, maskWidth, mode);
	}
	@Override
	final int r(int x0, int y0, int z0, int x1, int y1, int z1, int w) {
		return computeClipCode(x0, y0, z0, x1, y1, z1, w);
	}
	@Override
	final void ra(int shadeLevel, int baseTint, int contrast, int saturation) {
		saveContextState(shadeLevel, baseTint, contrast, saturation);
	}
	@Override
	final void T(int clipMinX, int clipMinY, int clipMaxX, int clipMaxY) {
		setClipRect(clipMinX, clipMinY, clipMaxX, clipMaxY);
	}
	@Override
	final void U(int x, int y, int length, int color, int blendMode) {
		drawHLine(x, y, length, color, blendMode);
	}
	@Override
	final void X(int currentTime) {
		updateAnimations(currentTime);
	}
	@Override
	final void xa(float brightness) {
		setBrightness(brightness);
	}
	@Override
	final int XA() {
		return takePixelsDrawn();
	}
	@Override
	final int[] Y() {
		return getProjectionParams();
	}
	@Override
	final void ya() {
		clearDepth();
	}
	@Override
	final void za(int x0, int y0, int radius, int color, int blendMode) {
		drawCircle(x0, y0, radius, color, blendMode);
	}
	@Override
	final void ZA(int unused, float ambient, float diffuse, float dirX, float dirY, float dirZ) {
		setLightDirection(unused, ambient, diffuse, dirX, dirY, dirZ);
	}
	@Override
	final int i() {
		return getFarClip();
	}
	@Override
	final void attachCanvas(Canvas canvas, int width, int height) {
		// Only registers or resizes the canvas's surface; bindCanvas is still needed to make it
		// current.
		ensureBuffer(canvas, width, height);
	}
}

/**
 * Flattens a font's per-glyph entries into parallel arrays and hands them once to a native peer
 * through S, then routes glyph drawing to native code. The two drawing entry points differ only in
 * whether a texture source and its source offsets are passed along. finalize queues the peer on
 * CallbackQueue while nativeid is non-zero.
 */
final class NativeGlyphRun extends GlobalFlags implements NativeObject {
	long	 nativeid;

	@Override
	final void drawGlyph(char ch, int x, int y, int colour, boolean blend, SearchUtil texture, int src_x, int src_y) {
		this.PA(ch, x, y, colour, blend, texture, src_x, src_y);
	}

	private final native void PA(char ch, int x, int y, int colour, boolean blend, SearchUtil texture, int src_x, int src_y);

	@Override
	final native void fa(char ch, int x, int y, int colour, boolean blend);

	/**
	 * Index i of every array describes glyphData[i]. An empty glyphData throws
	 * ArrayIndexOutOfBoundsException at glyphData[0], and only that first entry's palette is
	 * passed, so all glyphs share one palette.
	 */
	NativeGlyphRun(NativeContext nativectx, NativeSprite context, BitmapFont font, ArchiveEntry[] glyphData, AbstractRasterizer[] glyphTextures) {
		super(nativectx, font);
		int glyphCount = glyphData.length;
		byte[][] pixelData = new byte[glyphCount][];
		int[] widths = new int[glyphCount];
		int[] xOffsets = new int[glyphCount];
		int[] yOffsets = new int[glyphCount];
		int[] heights = new int[glyphCount];
		for (int i = 0; i < glyphData.length; i++) {
			pixelData[i] = glyphData[i].indices;
			widths[i] = glyphData[i].width;
			xOffsets[i] = glyphData[i].offsetX;
			yOffsets[i] = glyphData[i].offsetY;
			heights[i] = glyphData[i].height;
		}
		this.S(nativectx, context, pixelData, glyphData[0].palette, widths, xOffsets, yOffsets, heights);
	}

	private final native void S(NativeContext nativectx, NativeSprite context, byte[][] pixelData, int[] palette, int[] widths, int[] xOffsets, int[] yOffsets, int[] heights);

	@Override
	public final native void w(boolean enabled);

	@Override
	protected final void finalize() {
		// only objects that still hold a native peer are queued
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}
}

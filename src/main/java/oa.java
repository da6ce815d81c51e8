import java.awt.Canvas;

/**
 * The native renderer's toolkit (the one GraphicsFactory builds for mode 2): it needs the native
 * library (sw3d), whose side it is made on (nativeid), and makes its models, sprites (rasterizers),
 * fonts (glyph runs), textures and transforms (masks) on that side, with the texture store they
 * draw from (sprites). Its frame and 2D calls are the pure-Java renderer's it extends through
 * NativeContext, whose heap its buffers (NativeDataBufferImpl, NativeArrayBufferImpl) are cut from.
 */
final class oa extends NativeContext {
    /** The texture store of the native side that the models, fonts and textures draw from. */
    final NativeSprite sprites = new NativeSprite(this);

    oa(Canvas canvas, DataProvider dataProvider, int width, int height) {
        super(canvas, dataProvider, width, height);
        if (!NativeLibraries.isClassNamed("sw3d", (byte) -72))
            throw new RuntimeException("");
        ja(width, height);
    }

    /** Makes the native side of a width x height toolkit (sets nativeid). */
    private native void ja(int width, int height);

    /** Draws through a native texture (a mask) on the native side. */
    private native void ua(long texture, int x1, int y1, int x2, int y2, int colour, int mode, int xOffset, int yOffset);

    @Override
    AbstractModelRenderer createSpriteRenderer(ModelData data, int ambient, int contrast, int flags, int detail) {
        return new NativeModel2(this, sprites, data, ambient, contrast, flags, detail);
    }

    @Override
    AbstractRasterizer createTextureFromSprite(ArchiveEntry entry, boolean alpha) {
        return new NativeRasterizer(this, entry.palette, entry.indices, alpha ? entry.alpha : null, entry.width, entry.height, entry.offsetX, entry.offsetY);
    }

    @Override
    AbstractRasterizer createTexture(int width, int height, boolean alpha) {
        return new NativeRasterizer(this, width, height);
    }

    /** A sprite of the frame's width x height region at x, y. */
    @Override
    AbstractRasterizer createTextureFromPixels(int x, int y, int width, int height, boolean alpha) {
        return new NativeRasterizer(this, width, height, x, y, alpha);
    }

    @Override
    AbstractRasterizer createTextureFromArgb(int[] pixels, int offset, int stride, int width, int height, boolean alpha) {
        return new NativeRasterizer(this, pixels, width, height, offset, stride, alpha);
    }

    @Override
    SearchUtil createImage(int width, int height, int[] pixels, int[] offsets) {
        return new NativeTexture(this, sprites, width, height, pixels, offsets);
    }

    /** A font: with colours (flag) a glyph run of paletted glyphs, else a one-colour font. */
    @Override
    GlobalFlags createPipeline(BitmapFont font, ArchiveEntry[] glyphs, boolean flag) {
        return flag ? new NativeGlyphRun(this, sprites, font, glyphs, null) : new NativeModel(this, sprites, font, glyphs, null);
    }

    @Override
    ModelTransform createCamera() {
        return new NativeMask();
    }

    @Override
    void setCamera(ModelTransform camera) {
        if (camera instanceof NativeMask)
            camera = ((NativeMask) camera).figures;
        super.setCamera(camera);
    }

    @Override
    void drawSpriteRows(int colour, SearchUtil texture, int xOffset, int yOffset) {
        ua(((NativeTexture) texture).nativeid, 0, 0, 0, 0, colour, 0, xOffset, yOffset);
    }

    @Override
    void drawLineTextured(int x1, int y1, int x2, int y2, int colour, int mode, SearchUtil texture, int xOffset, int yOffset) {
        ua(((NativeTexture) texture).nativeid, x1, y1, x2, y2, colour, mode, xOffset, yOffset);
    }

    @Override
    void drawTexturedScanlineRotated(int x1, int y1, int x2, int y2, int colour, int mode, SearchUtil texture, int xOffset, int yOffset,
            int dashOn, int dashOff, int dashPhase) {
        ua(((NativeTexture) texture).nativeid, x1, y1, x2, y2, colour, mode, xOffset, yOffset);
    }
}

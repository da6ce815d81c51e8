/**
 * A pure-Java renderer image with alpha: each texel is 0xAARRGGBB.
 */
final class AlphaRasterizer extends SoftwareRasterizer {
    int[] pixels;

    AlphaRasterizer(SoftwareRenderContext context, int[] pixels, int width, int height) {
        super(context, width, height);
        this.pixels = pixels;
    }

    /**
     * Copies width x height values from pixels, rows stride apart starting at offset. flag is not
     * used.
     */
    AlphaRasterizer(SoftwareRenderContext context, int[] pixels, int offset, int stride, int width, int height, boolean flag) {
        this(context, width, height);
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, offset + row * stride, this.pixels, row * width, width);
        }
    }

    AlphaRasterizer(SoftwareRenderContext context, int width, int height) {
        this(context, new int[width * height], width, height);
    }

    @Override
    final int texel(int index) {
        return pixels[index];
    }

    /** Replaces the texels. */
    @Override
    final void setPixels(int[] pixels) {
        this.pixels = pixels;
    }
}

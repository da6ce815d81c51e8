/**
 * A pure-Java renderer image without alpha: each texel is 0xRRGGBB, and 0 is transparent.
 */
final class OpaqueRasterizer extends SoftwareRasterizer {
    int[] pixels;

    OpaqueRasterizer(SoftwareRenderContext context, int[] pixels, int width, int height) {
        super(context, width, height);
        this.pixels = pixels;
    }

    /**
     * Copies width x height values from pixels, rows stride apart starting at offset. flag is not
     * used.
     */
    OpaqueRasterizer(SoftwareRenderContext context, int[] pixels, int offset, int stride, int width, int height, boolean flag) {
        this(context, width, height);
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, offset + row * stride, this.pixels, row * width, width);
        }
    }

    OpaqueRasterizer(SoftwareRenderContext context, int width, int height) {
        this(context, new int[width * height], width, height);
    }

    @Override
    final int texel(int index) {
        int pixel = pixels[index] & 0xffffff;
        return pixel == 0 ? 0 : 0xff000000 | pixel;
    }

    /** Replaces the texels. */
    @Override
    final void setPixels(int[] pixels) {
        this.pixels = pixels;
    }
}

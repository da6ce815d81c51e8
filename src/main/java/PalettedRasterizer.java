/**
 * A pure-Java renderer image of palette indices: index 0 is transparent, any other index gives the
 * palette colour at full alpha.
 */
final class PalettedRasterizer extends SoftwareRasterizer {
    byte[] indices;
    int[] palette;

    PalettedRasterizer(SoftwareRenderContext context, byte[] indices, int[] palette, int width, int height) {
        super(context, width, height);
        this.indices = indices;
        this.palette = palette;
    }

    @Override
    final int texel(int index) {
        int entry = indices[index] & 0xff;
        return entry == 0 ? 0 : 0xff000000 | palette[entry];
    }

    /** Replaces the palette. */
    @Override
    final void setPixels(int[] palette) {
        this.palette = palette;
    }
}

/**
 * Pure-Java text font drawn in one colour: every non-zero palette index of a glyph is a solid
 * texel (white before tinting), so the text takes the drawing colour whatever the sprite palette.
 */
final class IndexedGlobalFlags extends SoftwareGlyphs {
    IndexedGlobalFlags(SoftwareRenderContext context, BitmapFont font, ArchiveEntry[] entries, int[] widths, int[] heights) {
        super(context, font, entries, widths, heights);
    }

    @Override
    final SoftwareRasterizer createGlyph(SoftwareRenderContext context, ArchiveEntry entry, int width, int height) {
        int[] white = new int[entry.palette.length];
        java.util.Arrays.fill(white, 0xffffff);
        return new PalettedRasterizer(context, entry.indices, white, width, height);
    }
}

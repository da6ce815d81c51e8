/**
 * Pure-Java text font whose glyph sprites have no alpha plane: palette index 0 is transparent.
 */
final class OpaqueGlobalFlags extends SoftwareGlyphs {
    OpaqueGlobalFlags(SoftwareRenderContext context, BitmapFont font, ArchiveEntry[] entries, int[] widths, int[] heights) {
        super(context, font, entries, widths, heights);
    }

    @Override
    final SoftwareRasterizer createGlyph(SoftwareRenderContext context, ArchiveEntry entry, int width, int height) {
        return new PalettedRasterizer(context, entry.indices, entry.palette, width, height);
    }
}

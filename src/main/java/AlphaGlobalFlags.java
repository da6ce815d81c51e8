/**
 * Pure-Java text font whose glyph sprites carry an alpha plane (anti-aliased glyphs).
 */
final class AlphaGlobalFlags extends SoftwareGlyphs {
    AlphaGlobalFlags(SoftwareRenderContext context, BitmapFont font, ArchiveEntry[] entries, int[] widths, int[] heights) {
        super(context, font, entries, widths, heights);
    }

    @Override
    final SoftwareRasterizer createGlyph(SoftwareRenderContext context, ArchiveEntry entry, int width, int height) {
        int[] pixels = new int[width * height];
        for (int index = 0; index < pixels.length; index++) {
            // Without an alpha plane, index 0 becomes fully transparent and every other index
            // fully opaque; with one, its byte is the alpha, so 0x80 gives about half cover.
            int alpha = entry.alpha != null ? entry.alpha[index] & 0xff : (entry.indices[index] == 0 ? 0 : 255);
            // The palette entry's top byte is masked off so that only the computed alpha fills
            // bits 24 to 31.
            pixels[index] = alpha << 24 | entry.palette[entry.indices[index] & 0xff] & 0xffffff;
        }
        return new AlphaRasterizer(context, pixels, width, height);
    }
}

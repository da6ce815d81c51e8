/**
 * The pure-Java renderer's text font: one image per character code, drawn tinted with the text
 * colour (glyph texels are multiplied by it, so white glyphs take the colour exactly).
 */
abstract class SoftwareGlyphs extends GlobalFlags {
    /** The glyph of each character code; null where the font has none. */
    SoftwareRasterizer[] glyphs;

    SoftwareGlyphs(SoftwareRenderContext context, BitmapFont font, ArchiveEntry[] entries, int[] widths, int[] heights) {
        super(context, font);
        glyphs = new SoftwareRasterizer[entries.length];
        for (int code = 0; code < entries.length; code++) {
            ArchiveEntry entry = entries[code];
            if (entry == null || entry.indices == null) {
                continue;
            }
            glyphs[code] = createGlyph(context, entry, widths[code], heights[code]);
            glyphs[code].setPadding(entry.offsetX, entry.offsetY, entry.rightPad, entry.bottomPad);
        }
    }

    /** Builds the image of one glyph from its sprite. */
    abstract SoftwareRasterizer createGlyph(SoftwareRenderContext context, ArchiveEntry entry, int width, int height);

    /**
     * Draws glyph c with its frame's top-left at (x, y). Without blend the colour is drawn at full
     * strength; with blend its alpha byte (if any) fades the glyph.
     */
    @Override
    final void fa(char c, int x, int y, int colour, boolean blend) {
        drawGlyph(c, x, y, colour, blend, null, 0, 0);
    }

    @Override
    final void drawGlyph(char c, int x, int y, int colour, boolean blend, SearchUtil mask, int maskX, int maskY) {
        int code = BitmapFont.cp1252(c);
        if (code >= glyphs.length || glyphs[code] == null) {
            return;
        }
        int tint = blend ? colour : colour | 0xff000000;
        if ((tint & 0xffffff) == 0) {
            // Black text: a zero colour would mean "no tint", so use the darkest non-zero one.
            tint |= 0x010101;
        }
        glyphs[code].drawMasked(x, y, tint, (ScanlineSearchUtil) mask, maskX, maskY);
    }
}

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A text font built at run time from a system font (Helvetica) of the given pixel size: its
 * glyphs are drawn with AWT into sprites (anti-aliased, as an alpha plane) and handed to the
 * renderer, and its metrics become a BitmapFont. The world map labels use these.
 */
final class Font {
    /** Advances, ascent and descent. */
    final BitmapFont metrics;
    /** The glyphs on the renderer the font was made for. */
    final GlobalFlags renderer;
    private final int lineHeight;

    Font(RenderContext context, int size, boolean bold, Canvas canvas) {
        java.awt.Font awtFont = new java.awt.Font("Helvetica", bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, size);
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D measure = scratch.createGraphics();
        java.awt.FontMetrics fontMetrics = canvas != null ? canvas.getFontMetrics(awtFont) : measure.getFontMetrics(awtFont);
        int ascent = fontMetrics.getAscent();
        int descent = fontMetrics.getDescent();
        lineHeight = fontMetrics.getHeight();
        byte[] data = new byte[258];
        ArchiveEntry[] glyphs = new ArchiveEntry[256];
        int frameHeight = Math.max(1, ascent + descent);
        for (int code = 0; code < 256; code++) {
            char c = code < 128 || code >= 160 ? (char) code : CharTable.cp1252Chars[code - 128];
            int advance = c == 0 || !awtFont.canDisplay(c) ? 0 : Math.min(255, fontMetrics.charWidth(c));
            data[code] = (byte) advance;
            glyphs[code] = drawGlyph(awtFont, c, Math.max(1, advance), frameHeight, ascent);
        }
        data[256] = (byte) Math.min(255, ascent);
        data[257] = (byte) Math.min(255, descent);
        measure.dispose();
        metrics = new BitmapFont(data, glyphs);
        renderer = context.createGlobalFlags(metrics, glyphs, true);
    }

    /** One glyph as a white sprite whose alpha plane holds the anti-aliased coverage. */
    private static ArchiveEntry drawGlyph(java.awt.Font awtFont, char c, int width, int height, int ascent) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(awtFont);
        graphics.setColor(java.awt.Color.WHITE);
        if (c != 0 && c != ' ') {
            graphics.drawString(String.valueOf(c), 0, ascent);
        }
        graphics.dispose();
        ArchiveEntry entry = new ArchiveEntry();
        entry.width = width;
        entry.height = height;
        entry.palette = new int[] {0, 0xffffff};
        entry.indices = new byte[width * height];
        entry.alpha = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = image.getRGB(x, y) >>> 24;
                entry.indices[y * width + x] = (byte) (alpha == 0 ? 0 : 1);
                entry.alpha[y * width + x] = (byte) alpha;
            }
        }
        return entry;
    }

    /** Pixels from the top of a line to its baseline. */
    final int getBaseHeight() {
        return metrics.ascent;
    }

    /** Pixels from one line to the next. */
    final int getLineHeight() {
        return lineHeight;
    }

    final int getStringWidth(String text) {
        return metrics.measureWidth(-1, text);
    }

    /** Draws text centred on x with its baseline at y. */
    final void drawCentered(String text, int x, int y, int colour, int shadow) {
        renderer.drawLine(text, x - getStringWidth(text) / 2, y, colour, shadow, null, null, null, 0, 0, 0, 0);
    }
}

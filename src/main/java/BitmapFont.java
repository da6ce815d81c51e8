/**
 * The metrics of a bitmap font: the advance of each of the 256 character codes (cp1252) and the
 * ascent and descent of its glyphs around the baseline.
 */
final class BitmapFont {
    /** An incoming packet type (WorkerState.getBuffers lists it; opcode and size are not in the first commit). */
    static BitBuffer bitBuffer;
    /** A third definition model cache SearchUtil.clearCaches resets with LocationCacheHolder.locationCache (null unless the loader sets it). */
    static LocationModelCache cache;
    /** Advance in pixels of each character code. */
    int[] advances;
    /** Pixels the glyphs reach above the baseline. */
    int ascent;
    /** Pixels the glyphs reach below the baseline. */
    int descent;

    /**
     * Decodes a font metrics file: 256 unsigned bytes, the advance of each character code, then
     * optionally the ascent and the descent (one unsigned byte each). Without them the baseline is
     * the bottom of the glyph frames: ascent is the frame height, descent 0.
     */
    BitmapFont(byte[] data, ArchiveEntry[] glyphs) {
        advances = new int[256];
        for (int code = 0; code < 256; code++) {
            advances[code] = data[code] & 0xff;
        }
        if (data.length >= 258) {
            ascent = data[256] & 0xff;
            descent = data[257] & 0xff;
        } else if (glyphs != null) {
            int top = 0;
            for (ArchiveEntry glyph : glyphs) {
                if (glyph != null && glyph.offsetY + glyph.height + glyph.bottomPad > top) {
                    top = glyph.offsetY + glyph.height + glyph.bottomPad;
                }
            }
            ascent = top;
        }
    }

    /**
     * The width of text in pixels. Tags (text between '<' and '>') take no room, except that
     * &lt;lt&gt; and &lt;gt&gt; stand for '<' and '>'. check is -1 in every caller.
     */
    final int measureWidth(int check, String text) {
        return lineWidth(text, null);
    }

    /** The cp1252 code of c, or '?' for a character cp1252 lacks. */
    static final int cp1252(char c) {
        if (c > 0 && c < 128 || c >= 160 && c <= 255) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("windows-1252"));
        return bytes.length == 1 ? bytes[0] & 0xff : '?';
    }

    /** Pixels from one line's baseline to the next. */
    final int lineHeight() {
        return ascent + descent;
    }

    /** The width of the widest line of text broken into lines of at most maxWidth. */
    final int measureWidth(AbstractRasterizer[] icons, byte check, int maxWidth, String text) {
        String[] lines = new String[TextLayout.MAX_LINES];
        int count = TextLayout.split(this, text, maxWidth, icons, lines);
        int widest = 0;
        for (int line = 0; line < count; line++) {
            widest = Math.max(widest, lineWidth(lines[line], icons));
        }
        return widest;
    }

    /**
     * The height of text broken into lines of at most maxWidth, lineHeight apart (0 takes the
     * font's own line height).
     */
    final int measureHeight(AbstractRasterizer[] icons, String text, int maxWidth, byte check, int lineHeight) {
        String[] lines = new String[TextLayout.MAX_LINES];
        int count = TextLayout.split(this, text, maxWidth, icons, lines);
        return count * (lineHeight > 0 ? lineHeight : lineHeight());
    }

    /** The width of one line of text, where &lt;img=n&gt; tags take the width of icons[n] (icons may be null). */
    final int lineWidth(String text, AbstractRasterizer[] icons) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        int tagStart = -1;
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c == '<') {
                tagStart = index;
            } else if (c == '>' && tagStart != -1) {
                String tag = text.substring(tagStart + 1, index);
                tagStart = -1;
                if (tag.equals("lt")) {
                    width += advances['<'];
                } else if (tag.equals("gt")) {
                    width += advances['>'];
                } else if (tag.startsWith("img=") && icons != null) {
                    int icon = TextLayout.parse(tag.substring(4), 10);
                    if (icon >= 0 && icon < icons.length && icons[icon] != null) {
                        width += icons[icon].getWidth();
                    }
                }
            } else if (tagStart == -1) {
                width += advances[cp1252(c)];
            }
        }
        return width;
    }
}

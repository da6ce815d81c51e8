/**
 * Breaks tagged text into lines for BitmapFont and GlobalFlags: lines end at &lt;br&gt; and, when a
 * width limit is given, at the last space before the limit (a word wider than the limit is broken
 * inside). Tags stay in the line they were in.
 */
final class TextLayout {
    static final int MAX_LINES = 64;

    private TextLayout() {
    }

    /** Splits with one width limit for every line; maxWidth <= 0 means no limit. */
    static final int split(BitmapFont font, String text, int maxWidth, AbstractRasterizer[] icons, String[] out) {
        return split(font, text, maxWidth > 0 ? new int[] {maxWidth} : null, icons, out);
    }

    /** Splits with widths[line] as the limit of each line (the last entry for the later lines). */
    static final int split(BitmapFont font, String text, int[] widths, AbstractRasterizer[] icons, String[] out) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        int lineStart = 0;
        int lastSpace = -1;
        int index = 0;
        while (index < text.length() && count < out.length) {
            if (text.startsWith("<br>", index)) {
                out[count++] = text.substring(lineStart, index);
                index += 4;
                lineStart = index;
                lastSpace = -1;
                continue;
            }
            char c = text.charAt(index);
            if (c == '<') {
                int end = text.indexOf('>', index);
                index = end == -1 ? text.length() : end + 1;
                continue;
            }
            if (c == ' ') {
                lastSpace = index;
            }
            if (widths != null && widths.length > 0) {
                int limit = widths[Math.min(count, widths.length - 1)];
                if (limit > 0 && index > lineStart && font.lineWidth(text.substring(lineStart, index + 1), icons) > limit) {
                    int breakAt = lastSpace > lineStart ? lastSpace : index;
                    out[count++] = text.substring(lineStart, breakAt);
                    lineStart = lastSpace > lineStart ? breakAt + 1 : breakAt;
                    index = lineStart;
                    lastSpace = -1;
                    continue;
                }
            }
            index++;
        }
        if (count < out.length && (lineStart < text.length() || count == 0)) {
            out[count++] = text.substring(lineStart);
        }
        return count;
    }

    /** The number in text in the given radix, or -1 when it is not one. */
    static final int parse(String text, int radix) {
        try {
            return Integer.parseInt(text.trim(), radix);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

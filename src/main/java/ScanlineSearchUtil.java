/**
 * A mask of horizontal spans, one per row: row r covers rowWidths[r] pixels starting rowStarts[r]
 * pixels right of the mask's x. The pure-Java renderer clips sprite and line drawing to it.
 */
final class ScanlineSearchUtil extends SearchUtil {
    int width;
    int height;
    int[] rowStarts;
    int[] rowWidths;

    ScanlineSearchUtil(int width, int height, int[] rowStarts, int[] rowWidths) {
        this.width = width;
        this.height = height;
        this.rowStarts = rowStarts;
        this.rowWidths = rowWidths;
    }

    /** Whether pixel (x, y), relative to the mask's top-left, lies in its row's span. */
    final boolean contains(int x, int y) {
        if (y < 0 || y >= rowStarts.length) {
            return false;
        }
        int start = rowStarts[y];
        return x >= start && x < start + rowWidths[y];
    }
}

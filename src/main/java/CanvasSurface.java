import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The pixel buffer of one canvas: the pure-Java renderer draws into pixels (0xRRGGBB, row after
 * row, width per row) and draw copies a region onto the canvas.
 */
abstract class CanvasSurface extends LinkedNode {
    int[] pixels;
    int width;
    int height;

    /**
     * Sets up a buffer of width x height pixels for canvas. check is -21975 in every caller. The
     * height comes before the width.
     */
    abstract void init(Canvas canvas, int height, int width, int check);

    /**
     * Copies the width x height region at (srcX, srcY) of the buffer to (destX, destY) of graphics.
     * check is 2 in every caller.
     */
    abstract void draw(int width, int height, int destX, int check, Graphics graphics, int srcY, int destY, int srcX);

    /** Releases the buffer; it must not be drawn afterwards. */
    abstract void destroy(byte check);
}

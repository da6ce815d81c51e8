/** Draws filled rectangles and message boxes. */
final class RectangleRenderer {
    /**
     * Outlines (x1, y1)-(x2, y2) one pixel wide with colour on the 2D grid, clipped to the clip
     * bounds: CoordinateNode.drawClippedRect's case of a rectangle not wholly inside them.
     */
    static final void fillRectangle(int colour, int y1, int y2, int x1, int x2, byte check) {
        SpanRenderer.drawHorizontal(colour, y1, -42, x1, x2);
        SpanRenderer.drawHorizontal(colour, y2, -42, x1, x2);
        GlBufferObject.drawRegion(colour, y1, x1, y2, 0);
        GlBufferObject.drawRegion(colour, y1, x2, y2, 0);
    }

    /**
     * Draws text (lines split at &lt;br&gt;) in a black box with a white border in the middle of
     * the canvas: the loading and benchmark messages. With present, the frame is shown at once.
     * check is not used. Nothing is drawn without a context, font or metrics.
     */
    static final void drawMessageBox(boolean check, GlobalFlags font, RenderContext context, BitmapFont metrics, boolean present, String text) {
        if (context == null || font == null || metrics == null || text == null) {
            return;
        }
        String[] lines = text.split("<br>");
        int textWidth = 0;
        for (int i = 0; i < lines.length; i++) {
            textWidth = Math.max(textWidth, metrics.measureWidth(-1, lines[i]));
        }
        int lineHeight = Math.max(metrics.lineHeight(), 13);
        int width = textWidth + 12;
        int height = lines.length * lineHeight + 8;
        int canvasWidth = 765;
        int canvasHeight = 503;
        if (CanvasHolder.canvas != null && CanvasHolder.canvas.getWidth() > 0) {
            canvasWidth = CanvasHolder.canvas.getWidth();
            canvasHeight = CanvasHolder.canvas.getHeight();
        }
        int x = (canvasWidth - width) / 2;
        int y = (canvasHeight - height) / 2;
        context.aa(x, y, width, height, 0xff000000, 0);
        context.drawRegion(x, y, width, height, 0xffffffff, 0);
        for (int i = 0; i < lines.length; i++) {
            font.drawTextCentered(canvasWidth / 2, false, 0, y + 4 + metrics.ascent + i * lineHeight, lines[i], 0xffffff, -1);
        }
        if (present) {
            try {
                context.present(0, 0);
            } catch (RenderException e) {
                // A frame that cannot be shown now is shown with the next one.
            }
        }
    }
}

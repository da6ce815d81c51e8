/** Draws the background and title bar of the right-click menu (or a submenu). */
final class MenuHeader {
    static final void draw(int height, int width, int rowHeight, RenderContext context, int x, int y, boolean flag, String title) {
        context.aa(x, y, width, height, 0x5d5447, 0);
        context.aa(x + 1, y + 1, width - 2, 16, 0, 0);
        context.drawRegion(x + 1, y + 18, width - 2, height - 19, 0, 0);
        if (title != null)
            ErrorReporter.textRenderer.drawText(WidgetRenderer.painters, 0, 0xc6b895, title, y + 14, x + 3, 112, SeqCycleMethod.palette);
    }
}

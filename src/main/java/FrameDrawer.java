/** Draws the border of the right-click menu (or a submenu) over its rows. */
final class FrameDrawer {
    static final void drawFrame(int y, RenderContext context, int height, int check, int x, int width, int rowHeight) {
        context.drawRegion(x, y, width, height, 0x5d5447, 0);
        context.drawRegion(x + 1, y + 1, width - 2, height - 2, 0x2e2a24, 0);
    }
}

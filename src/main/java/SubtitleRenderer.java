/**
 * Draws a menu row that opens a submenu: the group name and an arrow, in hoverColour under the
 * pointer (the colours come in the order EntityLabelRenderer.drawLabel takes them: the pointer
 * colour first, Buffer.drawOverlay).
 */
final class SubtitleRenderer {
    static final void drawSubtitle(RenderContext context, TypeRegistry group, int hoverColour, int rowY, int x, int height, int y,
            int pointerX, int colour, int check, int width, int pointerY) {
        if (pointerX > x && pointerX < x + width && pointerY > rowY - 13 && pointerY < rowY + 3)
            colour = hoverColour;
        String text = group.name + " ->";
        ErrorReporter.textRenderer.drawText(WidgetRenderer.painters, 0, colour, text, rowY, x + 3, 112, SeqCycleMethod.palette);
    }
}

/** Drawing scale and colour conversion. */
final class DrawHelper {
    /**
     * The step Renderbuffer.renderScene takes on the context before the effects are switched on
     * (check 34037). What the original did here is not in the first commit; nothing is changed.
     */
    static final void applyState(RenderContext context, int check) {
    }

    /**
     * Fills the box between the corners (x1, y1) and (x2, y2), both included, of the 2D colour
     * grid (ColorPalette.rowBuffers) with colour, clipped to the 2D clip area: the fill of a tile
     * effect shape (SceneGeometryEffect). check is 97.
     */
    static final void drawTile(int y1, int x2, int colour, int x1, byte check, int y2) {
        int left = Math.min(x1, x2);
        int top = Math.min(y1, y2);
        CollisionMap.drawBlock(Math.abs(y2 - y1) + 1, (byte) -46, left, colour, top, Math.abs(x2 - x1) + 1);
    }

    static int scale = 1;
    static int[] slots;
    static int state;

    /** RGB of a colour given by hue (0-255), saturation (0-255) and lightness (0-255). */
    static final int hslToRgb(int hue, int check, int lightness, int saturation) {
        return hslToRgb(hue / 256.0, saturation / 256.0, lightness / 256.0);
    }

    /** RGB of a colour given by hue, saturation and lightness, each from 0 to 1. */
    static final int hslToRgb(double h, double s, double l) {
        double r = l, g = l, b = l;
        if (s != 0.0) {
            double q = l < 0.5 ? l * (1.0 + s) : l + s - l * s;
            double p = 2.0 * l - q;
            r = hueToChannel(p, q, h + 1.0 / 3.0);
            g = hueToChannel(p, q, h);
            b = hueToChannel(p, q, h - 1.0 / 3.0);
        }
        return (int) (r * 256.0) << 16 | (int) (g * 256.0) << 8 | (int) (b * 256.0);
    }

    private static double hueToChannel(double p, double q, double t) {
        if (t < 0.0)
            t += 1.0;
        if (t > 1.0)
            t -= 1.0;
        if (6.0 * t < 1.0)
            return p + (q - p) * 6.0 * t;
        if (2.0 * t < 1.0)
            return q;
        if (3.0 * t < 2.0)
            return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
        return p;
    }
}

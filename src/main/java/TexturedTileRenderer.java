/** Draws shaped (half overlay, half underlay) tiles of the map. */
final class TexturedTileRenderer {
	/**
	 * Fills the w by h cell at (x, y): where the shape mask shapes[form][quarter] (4 by 4, one byte
	 * per sixteenth of the cell) is set with overlay, elsewhere with underlay. On upper levels
	 * (layer 1) an underlay of 0 is left undrawn. Without a mask the cell is split along its
	 * diagonal, turned by quarter. The shade and step are not used.
	 */
	static final void drawTexturedTile(int overlay, int quarter, byte[][][] shapes, int layer, int shade, RenderContext context, int h, int form, int step, int x, int underlay, int w, int y) {
		byte[] mask = null;
		if (shapes != null && form < shapes.length && shapes[form] != null && quarter < shapes[form].length) {
			mask = shapes[form][quarter];
		}
		for (int cy = 0; cy < 4; cy++) {
			int y0 = y + h * cy / 4;
			int y1 = y + h * (cy + 1) / 4;
			for (int cx = 0; cx < 4; cx++) {
				int x0 = x + w * cx / 4;
				int x1 = x + w * (cx + 1) / 4;
				if (x1 <= x0 || y1 <= y0) {
					continue;
				}
				boolean over;
				if (mask != null && mask.length >= 16) {
					over = mask[cy * 4 + cx] != 0;
				} else {
					int u = (quarter & 1) == 0 ? cx : 3 - cx;
					int v = (quarter & 2) == 0 ? cy : 3 - cy;
					over = u + v < 4;
				}
				int colour = over ? overlay : underlay;
				if (!over && layer == 1 && underlay == 0) {
					continue;
				}
				context.aa(x0, y0, x1 - x0, y1 - y0, colour, 0);
			}
		}
	}
}

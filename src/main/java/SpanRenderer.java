/** Clipped vertical and horizontal runs into the colour grid (ColorPalette.rowBuffers, indexed [y][x]). */
final class SpanRenderer {

	private SpanRenderer() {
	}

	/** A vertical run at column x from startY to endY (already clipped by the caller) in colour. */
	static final void drawSpan(int startY, int colour, int endY, int check, int x) {
		if (ColorPalette.rowBuffers != null && x >= 0) {
			// The grid is indexed [y][x]: GridPainter.fillColumn fills one column over a range of rows.
			GridPainter.fillColumn(startY, colour, endY, -126, x);
		}
	}

	/** A horizontal run on row y from startX to endX in colour, clipped to the clip bounds. */
	static final void drawHorizontal(int colour, int y, int check, int startX, int endX) {
		if (y < ClipBounds.clipTop || y > BoundedValue.threshold) {
			return;
		}
		int from = Math.max(Math.min(startX, endX), RenderState2.zeroValue);
		int to = Math.min(Math.max(startX, endX), CacheStore.clipRight);
		if (from <= to && ColorPalette.rowBuffers != null && y < ColorPalette.rowBuffers.length) {
			BrowserLauncher.fillRow(from, -44, y, to, colour);
		}
	}
}

/** The screen area to repaint: the union of the regions added since it was taken. */
final class RepaintQueue {
	static boolean pending;
	static int minX;
	static int minY;
	static int maxX;
	static int maxY;

	private RepaintQueue() {
	}

	/** Adds the region from (right - width, top) to (right, bottom). */
	static final void addRegion(boolean check, int bottom, int top, int right, int width) {
		int left = right - width;
		if (!pending) {
			minX = left;
			minY = top;
			maxX = right;
			maxY = bottom;
			pending = true;
			return;
		}
		if (left < minX) {
			minX = left;
		}
		if (top < minY) {
			minY = top;
		}
		if (right > maxX) {
			maxX = right;
		}
		if (bottom > maxY) {
			maxY = bottom;
		}
	}
}

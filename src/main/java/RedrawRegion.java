/** Marks screen areas for redraw. */
final class RedrawRegion {

	private RedrawRegion() {
	}

	/** Marks the width x height area at (x, y) for redraw (ClientRefImpl.markDirtyRegion). */
	static final void mark(int width, int y, int height, int x, byte check) {
		ClientRefImpl.markDirtyRegion(x, y, height, width, check);
	}
}

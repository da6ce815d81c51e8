/** Draws the open interface tree each frame. */
final class PoolRenderer {
	/** Root interface drawn last (-1 none) and the number of frames drawn. */
	static int lastRoot = -1;
	static int frames;

	/**
	 * Draws the interface with id root: when the root changes, marks every redraw region for drawing
	 * (on other frames the regions ClientRefImpl.markDirtyRegion marked are drawn; the components
	 * draw themselves when their region is marked). The check is not used.
	 */
	static final void renderPool(int check, int root) {
		if (root != lastRoot) {
			lastRoot = root;
			for (int i = 0; i < RegionFlags.pendingRedraw.length; i++) {
				RegionFlags.pendingRedraw[i] = true;
			}
		}
		RegionCounter.regionCount = Math.max(RegionCounter.regionCount, RegionFlags.pendingRedraw.length);
		frames++;
	}
}

/** The area of the game screen the interfaces are drawn in (LocationDefinitionCache.drawMinimap sets it before drawing them). */
final class SceneGraph {
	/** The area: left, top, right and bottom (exclusive), and the pool (PoolHolder.poolIndex) it was set for. */
	static int left;
	static int top;
	static int right;
	static int bottom;
	static int pool = -1;

	private SceneGraph() {
	}

	/**
	 * Draws the interface pool (the root interface) in the area left..right by top..bottom: sets
	 * the area, clips the client render context (DisplayList.renderContext) to it and has
	 * RenderQueue.queueDraw draw the root's components in it (clipped to the area, laid out in its
	 * size). offsetY and offsetX repeat the top-left corner as the caller computed it; check
	 * (-22704) and extra (-1) are ignored.
	 */
	static final void setViewport(int offsetY, int check, int pool, int bottom, int top, int right, int left, int extra, int offsetX) {
		SceneGraph.left = left;
		SceneGraph.top = top;
		SceneGraph.right = right;
		SceneGraph.bottom = bottom;
		SceneGraph.pool = pool;
		if (DisplayList.renderContext != null) {
			DisplayList.renderContext.KA(left, top, right, bottom);
			// queueDraw hands its arguments on to ClientRef.drawLocs in another order: the clip
			// (left, top, right, bottom), then the box (left, top, width, height, right, bottom).
			if (pool != -1)
				LocLoader.ensureGroup(-85, pool);
			RenderQueue.queueDraw(pool, left, right, (byte) 127, top, bottom - top, right - left, bottom, bottom, top, left, right);
		}
	}
}

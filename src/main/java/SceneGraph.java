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
	 * Sets the interface area to left..right by top..bottom and clips the client render context
	 * (DisplayList.renderContext) to it. offsetY and offsetX repeat the top-left corner as the
	 * caller computed it; check (-22704) and extra (-1) are ignored.
	 */
	static final void setViewport(int offsetY, int check, int pool, int bottom, int top, int right, int left, int extra, int offsetX) {
		SceneGraph.left = left;
		SceneGraph.top = top;
		SceneGraph.right = right;
		SceneGraph.bottom = bottom;
		SceneGraph.pool = pool;
		if (DisplayList.renderContext != null)
			DisplayList.renderContext.KA(left, top, right, bottom);
	}
}

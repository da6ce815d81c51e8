/** Drawables cached for the render context, dropped when the context goes. */
final class GraphicsCache {

	private GraphicsCache() {
	}

	/** Drops the cached font drawings (RegionTable.drawingCache) made for the old context. */
	static final void clear() {
		if (RegionTable.drawingCache != null) {
			RegionTable.drawingCache.clear((byte) 0);
		}
	}
}

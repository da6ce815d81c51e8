final class CacheHolder {
	static AbstractRasterizer rasterizer = null;
	static BitBuffer buffer = new BitBuffer(103, 7);
	static int[] ids = null;
	static int counter = 0;
	static int currentId = -1;
	/** A painter released with the other cached painters (TerrainTileRenderer.clearCachedFields). */
	static Object painter;

	public static void clearCaches(int mode) {
		// ids and rasterizer are always dropped; buffer only when mode is 255.
		ids = null;
		rasterizer = null;
		if (mode == 255)
			buffer = null;
	}
}

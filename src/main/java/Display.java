/**
 * Width of the procedural texture being rendered (width, gridSize, displayPixels: set by RasterUtil.setDimensions), and scene display helpers.
 */
final class Display {
	static int width;
	static int gridSize;
	static int displayPixels;

	/**
	 * Blends two packed HSL colours (6-bit hue, 3-bit saturation, 7-bit lightness) with weight
	 * 0..128 toward to. A negative colour (no colour) is taken whole from the nearer side.
	 */
	static final int interpolate(int from, byte check, int to, int weight) {
		if (from == to)
			return from;
		if (from < 0 || to < 0)
			return weight < 64 ? from : to;
		int inverse = 128 - weight;
		int hue = ((from & 0xfc00) * inverse + (to & 0xfc00) * weight) >> 7 & 0xfc00;
		int saturation = ((from & 0x380) * inverse + (to & 0x380) * weight) >> 7 & 0x380;
		int lightness = ((from & 0x7f) * inverse + (to & 0x7f) * weight) >> 7 & 0x7f;
		return hue | saturation | lightness;
	}

	/** Highest plane drawn (set by the scene loader), and whether the screen must be drawn again. */
	static int viewPlane;
	static boolean dirty;

	/** Sets the highest plane drawn. */
	static final void setViewPlane(int plane) {
		viewPlane = plane;
		dirty = true;
	}

	/** Asks for the whole screen to be drawn again (after the scene moved); check is ignored. */
	static final void refresh(byte check) {
		dirty = true;
	}

	/** Forgets the display state when the client resets: plane 0, drawn again; check is ignored. */
	static final void resetDisplay(byte check) {
		viewPlane = 0;
		dirty = true;
	}

	/**
	 * True when the scene has a tile at (x, y) on the plane of tiles (tiles[plane][x][y] or
	 * tiles[x][y]), so it counts toward the tiles scanned; the other arguments are not needed.
	 */
	static final boolean processTile(int count, int check, boolean flag, int y, int x, Object[][] tiles) {
		if (tiles == null || x < 0 || x >= tiles.length || tiles[x] == null || y < 0 || y >= tiles[x].length)
			return false;
		return tiles[x][y] != null;
	}
}

/**
 * Static scene state: the tile settings of the loaded area, the client cycle, and two tile-effect
 * helpers (the block fill and the type 3 reader).
 */
final class CollisionMap {
	/** Per plane, tile x, tile y: the tile settings bits (1 blocked, 2 bridge, ...). */
	static byte[][][] tileFlags;
	/** The client cycle: counts game ticks, stamped on what changes. */
	static int cycle;

	private CollisionMap() {
	}

	/**
	 * Fills the width x height box at (x, y) of the colour grid (ColorPalette.rowBuffers, one row
	 * of pixels per y, as BrowserLauncher.fillRow and ColorPalette draw it) with colour, clipped to
	 * the 2D clip area. check is -46.
	 */
	static final void drawBlock(int height, byte check, int x, int colour, int y, int width) {
		int[][] grid = ColorPalette.rowBuffers;
		if (grid == null) {
			return;
		}
		int left = Math.max(x, RenderState2.zeroValue);
		int right = Math.min(x + width - 1, CacheStore.clipRight);
		int top = Math.max(Math.max(y, ClipBounds.clipTop), 0);
		int bottom = Math.min(Math.min(y + height - 1, BoundedValue.threshold), grid.length - 1);
		for (int row = top; row <= bottom; row++) {
			int[] pixels = grid[row];
			for (int column = Math.max(left, 0); column <= right && column < pixels.length; column++) {
				pixels[column] = colour;
			}
		}
	}

	/** Type 3 tile effect: four multipliers (shorts), two colours (mediums) and a plane byte. check is -4008. */
	static final TileEffect readCollisionEffect(Buffer buffer, int check) {
		return new SceneGeometryEffect(buffer.getShort((byte) -83), buffer.getShort((byte) -94), buffer.getShort((byte) -82),
				buffer.getShort((byte) -119), buffer.getMediumLE(122), buffer.getMediumLE(94), buffer.getUnsignedByte(255));
	}
}

/** Soft cache of sprites and of built location models (keyed by model and flags). */
final class SpriteCacheBank {
	/**
	 * A filled and outlined width x height box at (x, y) (RectTileEffect): filled with fillColour
	 * (CollisionMap.drawBlock), then outlined lineWidth pixels wide in lineColour, as
	 * RenderUtil.drawOverlayTile does for corner boxes. check is 122.
	 */
	static final void drawSprite(int check, int height, int x, int lineWidth, int width, int fillColour, int y, int lineColour) {
		CollisionMap.drawBlock(height, (byte) -46, x, fillColour, y, width);
		CoordinateNode.drawClippedRect(-10932, x + width - 1, lineWidth, y, x, lineColour, y + height - 1);
	}

	static LinkedCache cache = new LinkedCache(64);
	static LinkedCache modelCache = new LinkedCache(50);
}

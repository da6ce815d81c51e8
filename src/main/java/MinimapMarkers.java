/**
 * Holds a minimap marker array and cache, plus two static routines. One maps a tile offset through
 * a quarter-turn orientation. The other draws marker sprites 8 pixels up and left of the point in
 * LinkedNodeIterator.modeBase and CanvasPainter.spareCount, shifted by debug offsets when
 * DisplayOffsets is enabled, and marks that area dirty.
 */
final class MinimapMarkers {
    /** Entries in use of ScratchBuffers.tileScratch (TerrainSprite's region pass). */
    static int scratchCount;
    static MinimapMarker[] markers = new MinimapMarker[2048];

    static LinkedCache cache = new LinkedCache(8);

    public static void clearMarkers(byte dummy) {
        cache = null;
        markers = null;
        if(dummy <= 24) {
            cache = null;
        }
    }
	static float reservedFloat;
	static int spareCounter;
	static int rotateCallCount;
	static int drawCallCount;
	static int spareTotal;

	/**
	 * Only the low two bits count, so 5 acts as 1. Quarters 0 and 1 return diffY or diffX; 2 and 3
	 * mirror them as 7 minus the value, so diffY 2 at quarter 2 gives 5.
	 */
	static final int rotateByOrientation(int orientation, int diffX, int diffY, byte dummy) {
		int quarter = orientation & 3;

		++rotateCallCount;
		if (quarter == 0)
			return diffY;
		if (dummy != 35)
			clearMarkers((byte) -109);
		if (quarter == 1)
			return diffX;
		if (quarter == 2)
			return -diffY + 7;
		return -diffX + 7;
	}

	static final void drawMinimapMarker(int arrowX, int x, int y, int armDuration, byte dummy) {
		++drawCallCount;
		int playerX = LinkedNodeIterator.modeBase;
		if (dummy < 95)
			markers = null;
		int playerY = CanvasPainter.spareCount;
		if (DisplayOffsets.enabled) {
			playerX += DebugFlags.getOffsetX(-115);
			playerY += KeyInput.getOffsetY((byte) 120);
		}
		// ~pendingCount == -2 means pendingCount is 1; a count of 2 draws the sprite four slots
		// further on.
		if (~GameCaches.pendingCount == -2) {
			AbstractRasterizer texture = MarkerSprites.sprites[ModelOpcodeDecoder.zeroDefault / 100];
			texture.drawPoint(playerX - 8, -8 + playerY);
			// The dirty rectangle spans from the drawn top-left to that corner plus the sprite's
			// width and height.
			DirtyRegions.mark(true, playerY - 8 - -texture.getHeight(), -8 + playerY, playerX + -8 + texture.getWidth(), playerX - 8);
		}
		if (GameCaches.pendingCount == 2) {
			AbstractRasterizer arrow = MarkerSprites.sprites[4 + ModelOpcodeDecoder.zeroDefault / 100];
			arrow.drawPoint(-8 + playerX, -8 + playerY);
			DirtyRegions.mark(true, playerY - 8 - -arrow.getHeight(), -8 + playerY, -8 + (playerX - -arrow.getWidth()), playerX - 8);
		}
		LocEffect.updateZoneFlag((byte) -28);
	}
}

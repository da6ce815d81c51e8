/**
 * A shape drawn on a map tile area (a region of the map with three parameters). Subclasses draw it
 * scaled, transformed or rotated; the terrain builder applies it through applyPrimary,
 * applySecondary or applyFallback depending on regionX and regionY.
 */
abstract class TileEffect {
	/** Sprite drawn rotated on the minimap (the compass arrow). */
	static AbstractRasterizer rotatedSprite;
	/** Slot table cleared with the other config slot tables. */
	static Object[] slot;

	/** Region parameters; regionX < 0 and regionY >= 0 select applyPrimary. */
	int regionX;
	int regionY;
	int regionZ;

	TileEffect(int regionX, int regionY, int regionZ) {
		this.regionX = regionX;
		this.regionY = regionY;
		this.regionZ = regionZ;
	}

	abstract void drawScaled(int x, int y, byte check);

	abstract void drawTransformed(int x, int y, int check);

	abstract void drawRotated(byte check, int x, int y);

	final void applyPrimary(byte check, int x, int y) {
		drawRotated(check, x, y);
	}

	final void applySecondary(int x, int y, byte check) {
		drawScaled(x, y, check);
	}

	final void applyFallback(int x, int y, int check) {
		drawTransformed(x, y, check);
	}
}

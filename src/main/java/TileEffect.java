/**
 * A shape drawn on a map tile area (a region of the map with three parameters). Subclasses draw it
 * scaled, transformed or rotated; the terrain builder applies it through drawRotated,
 * drawScaled or drawTransformed depending on its fill and line colours.
 */
abstract class TileEffect {
	/** Sprite drawn rotated on the minimap (the compass arrow). */
	static AbstractRasterizer rotatedSprite;
	/** Slot table cleared with the other config slot tables. */
	static Object[] slot;

	/**
	 * The shape's line width (regionX), fill colour (regionY, -1 for none) and line colour
	 * (regionZ, -1 for none): the terrain builder draws the line only (applyPrimary), fill and
	 * line (applySecondary) or the fill only (applyFallback).
	 */
	int regionX;
	int regionY;
	int regionZ;

	/** The subclasses pass fill colour, line colour, line width (in the order their data has them). */
	TileEffect(int fillColour, int lineColour, int lineWidth) {
		this.regionY = fillColour;
		this.regionZ = lineColour;
		this.regionX = lineWidth;
	}

	abstract void drawScaled(int x, int y, byte check);

	abstract void drawTransformed(int x, int y, int check);

	abstract void drawRotated(byte check, int x, int y);
}

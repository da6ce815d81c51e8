/** How a kind of world map element looks: its icon (and the one shown while hovered), label and font size, label offset, highlight category and optional polygon with its bounds. */
final class MapElementType {
	/** Sprites of the element icons by sprite id, loaded at start-up. */
	static AbstractRasterizer[] icons;

	int spriteId = -1;
	int hoverSpriteId = -1;
	String label;
	int fontSize;
	int labelOffsetX;
	int labelOffsetY;
	int category = -1;
	/** Polygon points (x, y pairs relative to the element), or null; its bounds relative to the element. */
	int[] polygon;
	int polygonColour;
	int boundsMinX;
	int boundsMinY;
	int boundsMaxX;
	int boundsMaxY;

	/** The icon (the hover one when hovered and there is one), or null; the check is not used. */
	final AbstractRasterizer getSprite(boolean hovered, RenderContext context, int check) {
		int id = hovered && hoverSpriteId != -1 ? hoverSpriteId : spriteId;
		if (icons == null || id < 0 || id >= icons.length) {
			return null;
		}
		return icons[id];
	}

	/** Works out the polygon bounds from its points. */
	final void computeBounds() {
		if (polygon == null || polygon.length < 2) {
			return;
		}
		boundsMinX = boundsMaxX = polygon[0];
		boundsMinY = boundsMaxY = polygon[1];
		for (int i = 2; i + 1 < polygon.length; i += 2) {
			boundsMinX = Math.min(boundsMinX, polygon[i]);
			boundsMaxX = Math.max(boundsMaxX, polygon[i]);
			boundsMinY = Math.min(boundsMinY, polygon[i + 1]);
			boundsMaxY = Math.max(boundsMaxY, polygon[i + 1]);
		}
	}
}

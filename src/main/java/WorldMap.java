/**
 * The state of the world map view: the map area shown (areaLeft..areaRight, areaBottom..areaTop
 * in world coordinates) and where it is drawn (viewLeft..viewRight, viewTop..viewBottom on
 * screen), the zoom easing towards its target, the shade level picked from the zoom, and the
 * loaded scene. It extends MinimapRenderer (the world map renderer) only to name the same statics:
 * WorldMap.shadeLevel and WorldMap.regionTiles are MinimapRenderer's fields.
 */
final class WorldMap extends MinimapRenderer {
	static int areaLeft;
	static int areaRight;
	static int areaTop;
	static int areaBottom;
	static int viewLeft;
	static int viewRight;
	static int viewTop;
	static int viewBottom;
	static float zoomCurrent = 1.0F;
	static float zoomTarget = 1.0F;

	private WorldMap() {
	}

	/**
	 * Outlines the polygon of type around element (points relative to its world position), mapped
	 * from the area rectangle to the view rectangle like the element's bounds; nothing is drawn
	 * without a polygon.
	 */
	static final void drawPolygon(RenderContext context, MapElement element, MapElementType type) {
		int[] points = type.polygon;
		if (points == null || points.length < 4 || areaRight == areaLeft || areaTop == areaBottom) {
			return;
		}
		int count = points.length / 2;
		int previousX = 0;
		int previousY = 0;
		for (int i = 0; i <= count; i++) {
			int p = i % count;
			int x = viewLeft + (element.worldX + points[2 * p] - areaLeft) * (viewRight - viewLeft) / (areaRight - areaLeft);
			int y = viewBottom - (element.worldY + points[2 * p + 1] - areaBottom) * (viewBottom - viewTop) / (areaTop - areaBottom);
			if (i > 0) {
				context.drawLine(previousX, previousY, x, y, 0xff000000 | type.polygonColour, 1);
			}
			previousX = x;
			previousY = y;
		}
	}
}

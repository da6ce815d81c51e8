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

	/** Whether MinimapRenderer has read the map areas (the "details" group). */
	static boolean initialized;

	private WorldMap() {
	}

	/**
	 * The region entry (a scene is built): once the map archive's "details" group is in and the
	 * definitions the map reads exist, MinimapRenderer.initialize reads the map areas; the area
	 * holding the middle of the scene becomes the current one (MinimapRenderer.setCurrentRegion)
	 * and, when it is another, is loaded anew (MapLoadState.stage 0).
	 */
	static final void enterRegion() {
		GroupCache archive = DetailsArchiveHolder.archive;
		if (!initialized) {
			if (archive == null || ArchiveIndex.resetCounter == null || MinimapRenderer.objectDefinitionCache == null
					|| MinimapRenderer.resourceCache == null || !archive.ensureGroupByName("details", (byte) -125)) {
				return;
			}
			MinimapRenderer.initialize(archive, ArchiveIndex.resetCounter, MinimapRenderer.sequenceCache, MinimapRenderer.objectDefinitionCache,
					MinimapRenderer.resourceCache, MinimapRenderer.objectTypeTable, DefinitionCache2.varBitManager);
			initialized = true;
		}
		ShapeCollection area = MinimapRenderer.findRegionAt(TileEntry.baseX + SceneBounds.width / 2, SceneOrigin.baseY + SceneExtent.height / 2);
		if (area != null && area != MinimapRenderer.region) {
			MinimapRenderer.setCurrentRegion(area.id);
			MapLoadState.stage = 0;
		}
	}

	/**
	 * The loading of the map, a step a tick (ByteNoiseRenderer.advanceLoadState) while the current
	 * area is not loaded and there is a local player to centre it on.
	 */
	static final void load() {
		RenderContext context = DisplayList.renderContext;
		if (MinimapRenderer.region != null && MapLoadState.stage < 100 && LocalPlayerHolder.localPlayer != null && context != null) {
			ByteNoiseRenderer.advanceLoadState((byte) 0, context, context.dataProvider);
		}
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
				context.fillArea(previousX, previousY, x, y, 0xff000000 | type.polygonColour, 1);
			}
			previousX = x;
			previousY = y;
		}
	}
}

/**
 * The world map region the loaded scene lies in (MinimapRenderer.findRegionAt), or null.
 */
final class RegionHolder {
	static ShapeCollection currentRegion;
}

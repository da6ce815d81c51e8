/** The world map image captured at the last draw, reused while the map area keeps its size. */
final class MinimapCache {
	static AbstractRasterizer cachedImage;
}

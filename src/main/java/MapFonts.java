/** Metrics of the world map label font. */
final class MapFonts {
	static BitmapFont labelMetrics;
}

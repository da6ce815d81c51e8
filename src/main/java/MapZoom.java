/** The zoom of the minimap (added to 256 when the map rotation is scaled). */
final class MapZoom {
	static int zoom;

	private MapZoom() {
	}
}

/** Zoom of the world map in percent; below 100 only the cleared area is drawn. */
final class MinimapRenderState {
	static int zoomLevel = 100;
}

/** Scene view flags: whether a full redraw is pending, the visible tile radius, and whether the world map view is shown. */
final class ViewState {
	static boolean fullRedraw;
	/** Tiles visible from the camera in each direction; the visibility table is 2 * radius + 1 wide. */
	static int radius = 25;
	static boolean mapView;
	static int readCount;
}

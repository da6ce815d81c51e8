/** The width of the game canvas (set by ConfigDecoder.layoutCanvas and ViewportManager). */
final class CanvasBounds {
	static int width;

	private CanvasBounds() {
	}
}

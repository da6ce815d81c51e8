/** The height of the game canvas (set by ConfigDecoder.layoutCanvas and ViewportManager). */
final class CanvasExtent {
	static int height;

	private CanvasExtent() {
	}
}

/** Inner height of the window or applet the canvas is placed in (set by ConfigDecoder.layoutCanvas). */
final class LayoutStats {
	static int unusedCount;

	private LayoutStats() {
	}
}

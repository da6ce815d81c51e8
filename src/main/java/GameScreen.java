/** The size of the game screen the root interface is laid out in: the canvas area (CanvasBounds.width by CanvasExtent.height). */
final class GameScreen {
	/** The screen width in pixels; the check is ignored. */
	final int getWidth(int check) {
		return CanvasBounds.width;
	}

	/** The screen height in pixels; the check is ignored. */
	final int getHeight(byte check) {
		return CanvasExtent.height;
	}
}

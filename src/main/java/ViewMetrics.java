/** The height of the game view, the counterpart of NativeResource.getViewWidth (the two canvas sizes DrawArea.drawCanvas uses). */
final class ViewMetrics {

	private ViewMetrics() {
	}

	/** CanvasState.height in the display mode DisplayState.unusedCounter 1, else PendingState.pendingCount. The caller passes check 105. */
	static final int getViewHeight(int check) {
		if (DisplayState.unusedCounter == 1) {
			return CanvasState.height;
		}
		return PendingState.pendingCount;
	}
}

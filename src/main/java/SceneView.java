/** The scene view: its x on the canvas, and its reset (ClientRefImpl.resetView). */
final class SceneView {
	static int unusedCallCount;
	static int resetCount;

	private SceneView() {
	}

	/** The scene view is drawn afresh on the next frame. */
	static final void resetScene(int check) {
		resetCount++;
		RedrawState.redrawPending = true;
	}
}

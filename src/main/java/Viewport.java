/** The viewport's x, and its rebuild after the scene size changed. */
final class Viewport {
	static int viewportX;

	/** The scene size changed (RenderHelperEnvMap.resize): everything is laid out and drawn again. */
	static final void updateViewport(boolean force) {
		RedrawState.redrawPending = true;
		ViewState.fullRedraw = true;
	}
}

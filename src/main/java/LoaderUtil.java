/** Canvas size as last painted, the loader priority, and the per-tick check that turns a canvas size change into a pending resize. */
final class LoaderUtil {
	static BitBuffer bitBuffer = new BitBuffer(95, -1);
	static int canvasWidth;
	static int canvasHeight;
	private static int appliedWidth;
	private static int appliedHeight;
	/** Priority of the file loader while a scene is built; -1 when none is set. */
	static int priority = -1;

	static final void setCanvasSize(int width, int height, int check) {
		canvasWidth = width;
		canvasHeight = height;
	}

	static final void resize(int width, int height, int check) {
		setCanvasSize(width, height, check);
		RedrawState.redrawPending = true;
	}

	/** Raises ResizeState.pending once when the canvas size differs from the one last applied. */
	static final void update(byte check) {
		if (canvasWidth != appliedWidth || canvasHeight != appliedHeight) {
			appliedWidth = canvasWidth;
			appliedHeight = canvasHeight;
			ResizeState.pending = true;
		}
	}

	static final void setPriority(int priority) {
		LoaderUtil.priority = priority;
	}
}

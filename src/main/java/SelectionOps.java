/** Applies a root interface chosen while it could not be shown yet (RenderDistance.pendingSelection, applied once by HealthBarDefs.releaseSelection). */
final class SelectionOps {
	private SelectionOps() {
	}

	/**
	 * Makes interface id the root interface (WidgetRoot.component.index) and has the screen drawn
	 * again. width and height are the size to lay it out at, -1 for the canvas size (this client
	 * lays the root out at the canvas size either way); keepOld and check are ignored.
	 */
	static final void apply(boolean keepOld, int id, int width, int height, byte check) {
		WidgetRoot.component.index = id;
		RedrawFlags.redrawRequired = true;
	}
}

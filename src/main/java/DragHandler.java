/** Updates a running drag; a drag ends when its component has gone. */
final class DragHandler {
	static int dragTicks;

	static final void updateDragState(int check) {
		if (DragSource.component == null) {
			dragTicks = 0;
			return;
		}
		dragTicks++;
		if (DragSource.component.hideFlag) {
			DragSource.component = null;
			dragTicks = 0;
		}
	}
}

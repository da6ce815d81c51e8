/** Updates a running drag; a drag ends when its component has gone. */
final class DragHandler {
	static final void updateDragState(int check) {
		if (DragSource.component != null && DragSource.component.hideFlag) {
			DragSource.component = null;
		}
	}
}

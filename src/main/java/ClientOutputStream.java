/**
 * Ends an interface drag once the mouse button is released.
 */
final class ClientOutputStream {
	/** Clears the drag flags so the next press starts a new drag; check is ignored. */
	static final void onDragRelease(byte check) {
		DragNode.dragging = false;
		ClientIOException.dragCycles = 0;
		DragState.target = null;
	}
}

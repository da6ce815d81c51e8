/** Ends the target mode (a spell or item picked to be used on something, SelectionState.active). */
final class StreamHelper {
	private StreamHelper() {
	}

	/** Leaves the target mode, if on, and has the screen drawn again; check is ignored. */
	static final void clearSelection(byte check) {
		if (SelectionState.active) {
			SelectionState.active = false;
			RedrawFlags.redrawRequired = true;
		}
	}
}

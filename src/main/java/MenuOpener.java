/** Moves the client to another game state (ClientState.pendingCount). */
final class MenuOpener {
	/** Sets the game state; a change marks the whole screen for redrawing. */
	static final void open(int state, byte check) {
		if (ClientState.pendingCount != state) {
			ClientState.pendingCount = state;
			RedrawState.redrawPending = true;
			ViewState.fullRedraw = true;
		}
	}
}

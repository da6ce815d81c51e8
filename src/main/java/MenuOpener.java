/** Moves the client to another game state (ClientState.pendingCount), under the names its callers use. */
final class MenuOpener {
	/** Sets the game state; a change marks the whole screen for redrawing. */
	static final void open(int state, byte check) {
		if (ClientState.pendingCount != state) {
			ClientState.pendingCount = state;
			RedrawState.redrawPending = true;
			ViewState.fullRedraw = true;
		}
	}
	static final void openMenu(int state, byte check) {
		open(state, check);
	}
	static final void clearMenu(int state, byte check) {
		open(state, check);
	}
	static final void reset(int state, byte check) {
		open(state, check);
	}
	static final void prepare(int state, byte check) {
		open(state, check);
	}
}

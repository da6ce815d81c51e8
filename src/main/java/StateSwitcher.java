/**
 * Moves the client to another game state (ClientState.pendingCount).
 */
final class StateSwitcher {
	/** Sets the game state to state (for example 11 after a toolkit change in state 10); check is ignored. */
	static final void switchTo(int state, byte check) {
		ClientState.pendingCount = state;
	}
}

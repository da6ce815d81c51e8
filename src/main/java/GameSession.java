/** Resets the per-session input and event state, and handles a lost connection. */
final class GameSession {
	/** Game state value of a lost connection; the loop tries to reconnect in that state. */
	static final int STATE_CONNECTION_LOST = 40;
	static int lostCount;

	/** Drops every queued event, input sample, key and timer of the previous session. */
	static final void resetState(int check) {
		PriorityEvents.queue.clear(false);
		NormalEvents.queue.clear(false);
		LateEvents.queue.clear(false);
		ClickEvents.clicks.clear(false);
		MoveEvents.moves.clear(false);
		TimerList.timers.clear((byte) 0);
		ObjectTypeTable.stateFlagA = 0;
		DelayedRedraw.component = null;
		HoverTarget.component = null;
		DragTarget.component = null;
		DragSource.component = null;
		LookupState.pendingLookup = null;
		LookupState.statusChanged = false;
		InfoState.sent = false;
		IdleCounter.baseCount = 0;
		Selection.currentId = -1;
	}

	/** Leaves the game state for the lost-connection state, dropping what waits to be sent. */
	static final void handleConnectionLost(byte check) {
		lostCount++;
		LookupState.pendingLookup = null;
		ClickEvents.clicks.clear(false);
		MoveEvents.moves.clear(false);
		ObjectTypeTable.stateFlagA = 0;
		ClientState.pendingCount = STATE_CONNECTION_LOST;
		RedrawState.redrawPending = true;
	}
}

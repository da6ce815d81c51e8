/** Tells the listeners of the client state that StateHolder.state changed. */
final class StateListener {
	/** How often the state has changed; readers compare it with the count they last saw. */
	static int changeCount;

	private StateListener() {
	}

	/** Records one change of StateHolder.state; check is -61. */
	static final void onStateChanged(byte check) {
		changeCount++;
	}
}

/**
 * Resets the login retry state after a login finished.
 */
final class LoginReset {
	/** Clears the retry and timeout counters; check is ignored. */
	static final void clearState(byte check) {
		RetryState.unusedCounter = 0;
		ModelLoader2.cacheLimit = 0;
		ConnectTaskHolder.connectTask = null;
	}
}

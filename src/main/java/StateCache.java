/** The last state value handed out, or -1 when it has to be looked up again (FloatModelTransform.resetState clears it). */
final class StateCache {
	static int cachedState = -1;

	/** Forgets the cached state, so the next use looks it up again (PingWorker.clearCaches); check is ignored. */
	static final void reset(int check) {
		cachedState = -1;
	}
}

/**
 * Monitor the slope camera request is handed over through.
 */
final class SignalNode {
	/** Lock and wake-up signal for whoever waits on FlagRules.requestedValue. */
	static final SignalNode monitor = new SignalNode();

	/** Wakes the threads waiting on this monitor (the caller holds its lock); check is ignored. */
	final void reset(byte check) {
		notifyAll();
	}
}

/**
 * Prepares a new login exchange.
 */
final class SessionFactoryUtil {
	/** Drops outgoing packets still queued, so the login frame goes first; check is ignored. */
	static final void resetSession(byte check) {
		ClientState.packetQueue.clear(true);
		TrafficStats.queuedBytes = 0;
	}
}

/**
 * Cleans up after a failed login.
 */
final class CacheResetter {
	/** Drops the queued outgoing packets and the pending connect request; check is ignored. */
	static final void resetCaches(byte check) {
		ClientState.packetQueue.clear(true);
		TrafficStats.queuedBytes = 0;
		ConnectTaskHolder.connectTask = null;
	}
}

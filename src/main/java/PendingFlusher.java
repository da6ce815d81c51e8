/**
 * Sends what is queued when the login lands on a known world.
 */
final class PendingFlusher {
	/** Writes the queued outgoing packets now; a failed write is left to the next flush. check is ignored. */
	static final void flushPending(byte check) {
		try {
			MandelbrotOperation.flushOutput((byte) 114);
		} catch (java.io.IOException e) {
		}
	}
}

/** Static state and helpers of the code that names OutputFlusher. */
final class OutputFlusher {
	/** Writes the queued outgoing packets to the game connection (MandelbrotOperation.flushOutput). */
	static final void flushOutput(byte check) throws java.io.IOException {
		MandelbrotOperation.flushOutput(check);
	}
}

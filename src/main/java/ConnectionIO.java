/** Writes the queued output to the connection; the work is done by MandelbrotOperation.flushOutput. */
final class ConnectionIO {
	static final void flushOutput(byte check) throws java.io.IOException {
		MandelbrotOperation.flushOutput(check);
	}
}

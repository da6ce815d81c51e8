/**
 * Creates the raw (unciphered, opcode-less) frames of the login exchange.
 */
final class SessionFactory {
	/** A new empty frame with a 5000-byte buffer; check is ignored. */
	static final OutgoingEntry createSession(int check) {
		OutgoingEntry entry = new OutgoingEntry();
		entry.buffer = new CipheredBuffer(5000);
		entry.size = 0;
		entry.position = 0;
		return entry;
	}
}

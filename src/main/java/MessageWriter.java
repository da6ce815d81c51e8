/** Writes the next queued chat message into a packet. */
final class MessageWriter {
	/** Messages waiting to be sent, oldest first. */
	static java.util.ArrayDeque<String> pending = new java.util.ArrayDeque<String>();

	static final void writeMessage(Buffer buffer, boolean check) {
		String text = pending.poll();
		if (text != null) {
			buffer.putString(text, 0);
		}
	}
}

/** The chat line typed in game and the chat messages it sends (SceneTileBuffer.processGameTick writes them). */
final class MessageWriter {
	/** Messages waiting to be sent, oldest first. */
	static java.util.ArrayDeque<String> pending = new java.util.ArrayDeque<String>();
	/** The line being typed. */
	static StringBuilder line = new StringBuilder();

	/**
	 * Writes the next queued message as the chat packet's payload: its cp1252 length as a smart,
	 * then its characters packed with the chat codec (MandelbrotOperation.codec), as
	 * DisplayHelper.readString reads them back.
	 */
	static final void writeMessage(Buffer buffer, boolean check) {
		String text = pending.poll();
		if (text != null) {
			byte[] bytes = PathFinder.encodeWindows1252(text, true);
			buffer.putSmart(-24938, bytes.length);
			buffer.position += MandelbrotOperation.codec.encodeBits(1, buffer.data, bytes.length, buffer.position, bytes, 0);
		}
	}

	/**
	 * A key pressed in game: Enter queues the line (when not empty) as a chat message, Backspace
	 * takes its last character away, and any other key with a character adds it, up to 80
	 * characters.
	 */
	static final void typeKey(int keyCode, char keyChar) {
		if (keyCode == KeyboardInput.KEY_ENTER) {
			if (line.length() > 0 && MandelbrotOperation.codec != null) {
				pending.add(line.toString());
			}
			line.setLength(0);
		} else if (keyCode == KeyboardInput.KEY_BACKSPACE) {
			if (line.length() > 0) {
				line.setLength(line.length() - 1);
			}
		} else if (keyChar >= ' ' && line.length() < 80) {
			line.append(keyChar);
		}
	}
}

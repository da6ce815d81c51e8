/**
 * A sky box as an interface component shows it (ModelCache.buildModelData builds it from a
 * RenderModeTable: the sky texture, its suns and its shape, and the component's plane and
 * position). The class also holds the statics of the developer console: a typed or generated
 * command is sent to the server.
 */
final class ChatConsole {
	/** The outgoing packet of a console command: two flag bytes and the command text. */
	static BoundedValue commandPacket = new BoundedValue(121, -1);
	static int submitCount;

	/** Texture id of the sky, -1 none. */
	final int textureId;
	/** The suns (one ShadowLight each), or null. */
	final ShadowLight[] suns;
	/** Shape of the sky, -1 the default. */
	final int shape;
	final int plane;
	final int x;
	final int y;

	ChatConsole(int textureId, ShadowLight[] suns, int shape, int plane, int x, int y) {
		this.textureId = textureId;
		this.suns = suns;
		this.shape = shape;
		this.plane = plane;
		this.x = x;
		this.y = y;
	}

	/**
	 * Sends a console command to the server: the first flag (the caller's), the second flag (true
	 * for commands the client makes itself, such as the teleport of a map click) and the text.
	 * check is 77 at every call.
	 */
	static final void submitCommand(boolean flag, String command, boolean generated, byte check) {
		submitCount++;
		OutgoingEntry entry = NodeQueue.createSoundEntry(commandPacket, true, SessionState.current);
		entry.buffer.putByte(2 + StringCodec.encodedLength(0, command), -111);
		entry.buffer.putByte(flag ? 1 : 0, 255);
		entry.buffer.putByte(generated ? 1 : 0, 255);
		entry.buffer.putString(command, -30452);
		RenderState2.finishPendingTask(entry, -116);
	}
}

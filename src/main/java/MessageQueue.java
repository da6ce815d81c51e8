/** Posts lines to the chat log. */
final class MessageQueue {

	private MessageQueue() {
	}

	/** Adds text as a game message (type 0, no sender) at the top of the chat log. */
	static final void post(boolean quiet, String text, int senderId, int flags, int check) {
		CubeMapTexture.pushRecentEntry(0, "", text, null, 0, "", flags, senderId < 0 ? 0 : senderId, null);
	}
}

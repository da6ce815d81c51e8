/** Shows a message in the chat log. */
final class MessageHandler {
	/**
	 * Adds a message of the given type (2 for a game message) from the sender at the top of the chat
	 * log (CubeMapTexture.pushRecentEntry, as ArrayUtils.invokeChecked does for player text).
	 */
	static final void showMessage(String sender, byte check, int type, String text) {
		CubeMapTexture.pushRecentEntry(type, sender, text, null, 0, sender, -1, 0, null);
	}
}

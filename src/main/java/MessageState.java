/**
 * Chat message state: the channel (sender name) system messages are shown under.
 */
final class MessageState {
	static String channel = "";
}

/** Mouse clicks waiting to be sent, oldest first (InputSample nodes). */
final class ClickEvents {
	static ActionQueue clicks = new ActionQueue();
}

/** Mouse positions waiting to be sent, oldest first (InputSample nodes). */
final class MoveEvents {
	static ActionQueue moves = new ActionQueue();
}

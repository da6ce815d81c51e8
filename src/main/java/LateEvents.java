/** Interface events run last in a tick (ScriptEvent nodes). */
final class LateEvents {
	static ActionQueue queue = new ActionQueue();
}

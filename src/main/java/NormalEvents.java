/** Interface events run after the priority events (ScriptEvent nodes). */
final class NormalEvents {
	static ActionQueue queue = new ActionQueue();
}

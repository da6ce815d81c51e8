/** Interface events run first in a tick (ScriptEvent nodes). */
final class PriorityEvents {
	static ActionQueue queue = new ActionQueue();
}

/** Static state shared by the code that names PendingSounds. */
final class PendingSounds {
	static ActionQueue queue;
}

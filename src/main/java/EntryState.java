/** Static state shared by the code that names EntryState. */
final class EntryState {
	static int lastUpdateCycle;
}

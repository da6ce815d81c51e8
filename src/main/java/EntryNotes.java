/** Notes of the ignore-list entries (parallel to ClientState.listNames). */
final class EntryNotes {
	static String[] entries = new String[200];
}

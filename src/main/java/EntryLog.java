/** Static state shared by the code that names EntryLog. */
final class EntryLog {
	static ServerEntry[] recentEntries = new ServerEntry[100];
}

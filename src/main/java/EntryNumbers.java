/** Numbers of the ignore-list entries (parallel to ClientState.listNames). */
final class EntryNumbers {
	static int[] entries = new int[200];
}

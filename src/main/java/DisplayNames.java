/** Display names of the ignore-list entries (parallel to ClientState.listNames). */
final class DisplayNames {
	static String[] entries = new String[200];
}

/** Codes (world or rank) of the ignore-list entries (parallel to ClientState.listNames). */
final class EntryCodes {
	static int[] entries = new int[200];
}

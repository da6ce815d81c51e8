/** Flags of the ignore-list entries (entries), and which location-type groups are loaded (loaded, by group index). */
final class EntryFlags {
	static int[] entries = new int[200];
	static boolean[] loaded = new boolean[65536];
}

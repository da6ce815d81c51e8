/** Rows in the right-click menu. */
final class MenuEntries {
	static int entryCount;
}

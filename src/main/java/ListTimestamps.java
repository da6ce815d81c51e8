/** Static state shared by the code that names ListTimestamps. */
final class ListTimestamps {
	static int lastChange;
}

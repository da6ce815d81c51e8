/** Static state shared by the code that names PendingLocNode. */
final class PendingLocNode {
	static LocType pendingLoc;
}

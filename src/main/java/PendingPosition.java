/** Whether component update 15 set a position. */
final class PendingPosition {
	static boolean set;
}

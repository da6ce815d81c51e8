/** y of the position set by component update 15. */
final class PendingCoordinate {
	static int y;
}

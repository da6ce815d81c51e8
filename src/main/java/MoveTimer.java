/** Time of the last mouse sample sent. */
final class MoveTimer {
	static long lastMoveTime;
}

/** Static state shared by the code that names MoveCounters. */
final class MoveCounters {
	static int primaryMoves;
}

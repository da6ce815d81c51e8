/** Static state shared by the code that names AltMoveCounters. */
final class AltMoveCounters {
	static int altMoves;
}

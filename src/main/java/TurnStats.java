/** Turn count sent in the status packet. */
final class TurnStats {
	static int turnCount;
}

/** The game cycle a player's model was last built in starts from this value. */
final class LoopCycle {
	static int initialCounter;

	private LoopCycle() {
	}
}

/** Ticks since the player last did something (reset by console input). */
final class IdleEffect {
	static int idleTicks;

	private IdleEffect() {
	}
}

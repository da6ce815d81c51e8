/** Static state shared by the code that names IdleState. */
final class IdleState {
	static int idleCounter;
}

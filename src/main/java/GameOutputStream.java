/** Holds an incoming packet type listed by WorkerState.getBuffers (its opcode and size are not in the first commit, so it stays null). */
final class GameOutputStream {
	static BitBuffer bitBuffer;

	private GameOutputStream() {
	}
}

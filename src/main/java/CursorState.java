/** The cursor shown (currentId, -1 the default cursor) and the selected menu entry (dropped when the game state resets). */
final class CursorState {
	/** An incoming packet type listed by WorkerState.getBuffers (its opcode and size are not in the first commit). */
	static BitBuffer bitBuffer;
	static int currentId = -1;
	static Object selectedEntry;

	private CursorState() {
	}
}

/** Holds incoming packet type descriptors listed by WorkerState.getBuffers; their opcode and size are not in the first commit, so they stay null. */
final class MouseRecorder {
	static BitBuffer bitBuffer;

	private MouseRecorder() {
	}
}

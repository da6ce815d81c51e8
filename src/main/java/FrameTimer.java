/** Frame timing: frames left until the next periodic step (SceneRegion counts 100) and nanoseconds per frame at the set rate. */
final class FrameTimer {
	/** An incoming packet type listed by WorkerState.getBuffers (its opcode and size are not in the first commit). */
	static BitBuffer bitBuffer;
	static int frameCount = 100;
	static long nanosPerUnit;

	private FrameTimer() {
	}
}

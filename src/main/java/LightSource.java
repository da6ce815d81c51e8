/** Holder of an incoming packet type that WorkerState.getBuffers lists (opcode and size are not in the first commit). */
final class LightSource {
	static BitBuffer bitBuffer;

	private LightSource() {
	}
}

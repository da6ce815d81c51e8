/**
 * The incoming packet type the login reply carries (then decoded by LoginPayload.decode), null otherwise.
 */
final class BufferState {
	static BitBuffer currentBuffer;
}

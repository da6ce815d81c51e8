/** Bit helper (and) and the state of the update-server connection. */
final class BitUtils2 {
	/** State of the update-server connection (0 idle, 1 connecting, 2 sending, 4 receiving). */
	static int connectionState;

	static final int and(int a, int b) {
		return a & b;
	}
}

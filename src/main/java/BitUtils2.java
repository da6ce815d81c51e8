/** Bit helpers (and, masks), the state of the update-server connection, and the texture operation decoder. */
final class BitUtils2 {
	/** State of the update-server connection (0 idle, 1 connecting, 2 sending, 4 receiving). */
	static int connectionState;

	static final int and(int a, int b) {
		return a & b;
	}

	static final int mask(int a, int b) {
		return a & b;
	}

	static final int selectBits(int a, int b) {
		return a & b;
	}

	/** Reads one texture operation; the work is done by TextureOperation.decode. */
	static final TextureOperation decodeOperation(boolean check, Buffer buffer) {
		return TextureOperation.decode(buffer);
	}

	static final int maskFlags(int a, int b) {
		return a & b;
	}
}

/*
 * Holds a byte array off the Java heap in a direct buffer filled by init, which must run before
 * any read. Each read returns a new array and sets the position first.
 */
import java.nio.ByteBuffer;

/** Keeps archive bytes in a direct (off-heap) buffer; ComponentCanvas.unpackArchive makes these by name. */
final class DirectByteProvider extends ByteProvider {
	private ByteBuffer buffer;

	public DirectByteProvider() {
	}

	@Override
	final void init(int mode, byte[] bytes) {
		buffer = ByteBuffer.allocateDirect(bytes.length);
		buffer.position(0);
		buffer.put(bytes);
	}

	@Override
	final byte[] readRange(int check, int offset, int length) {
		byte[] copy = new byte[length];
		// An offset plus length past the capacity makes get throw BufferUnderflowException.
		buffer.position(offset);
		buffer.get(copy, 0, length);
		return copy;
	}

	@Override
	final byte[] getBytes(int check) {
		byte[] copy = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(copy);
		return copy;
	}
}

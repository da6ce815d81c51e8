// Stands in for jaclib.memory.Stream, a write cursor over a native memory Buffer; here it writes into the Buffer's Java bytes.
package jaclib.memory;

import java.nio.ByteOrder;

/**
 * Writes values into a Buffer from a start offset. The single-letter writers come in pairs that
 * differ only in byte order: a(int)/e(int) write 16-bit values big- and little-endian,
 * b(float)/a(float) write floats big- and little-endian, b(int)/d(int) write 32-bit values big-
 * and little-endian. b() tells whether the machine is little-endian, so callers pick the writer
 * that matches native order.
 */
public final class Stream {
	private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

	private final Buffer buffer;
	private final int start;
	private final int limit;
	private int position;

	public Stream(Buffer buffer) {
		this(buffer, 0, buffer.getSize());
	}

	public Stream(Buffer buffer, int start, int length) {
		if (start < 0 || length < 0 || start + length > buffer.getSize()) {
			throw new IndexOutOfBoundsException("start " + start + " length " + length + " size " + buffer.getSize());
		}
		this.buffer = buffer;
		this.start = start;
		this.limit = start + length;
		this.position = start;
	}

	/** True when native byte order is little-endian. */
	public static boolean b() {
		return LITTLE_ENDIAN;
	}

	/** Moves the cursor to offset (relative to the stream's start). */
	public void f(int offset) {
		if (offset < 0 || start + offset > limit) {
			throw new IndexOutOfBoundsException("offset " + offset);
		}
		position = start + offset;
	}

	/** Writes one byte. */
	public void c(int value) {
		put((byte) value);
	}

	/** 16-bit big-endian. */
	public void a(int value) {
		put((byte) (value >> 8));
		put((byte) value);
	}

	/** 16-bit little-endian. */
	public void e(int value) {
		put((byte) value);
		put((byte) (value >> 8));
	}

	/** 32-bit big-endian. */
	public void b(int value) {
		put((byte) (value >> 24));
		put((byte) (value >> 16));
		put((byte) (value >> 8));
		put((byte) value);
	}

	/** 32-bit little-endian. */
	public void d(int value) {
		put((byte) value);
		put((byte) (value >> 8));
		put((byte) (value >> 16));
		put((byte) (value >> 24));
	}

	/** Float, big-endian. */
	public void b(float value) {
		b(Float.floatToRawIntBits(value));
	}

	/** Float, little-endian. */
	public void a(float value) {
		d(Float.floatToRawIntBits(value));
	}

	/** Ends the writing; the bytes are already in the buffer, so this only closes the cursor. */
	public void a() {
		position = limit;
	}

	private void put(byte value) {
		if (position >= limit) {
			throw new IndexOutOfBoundsException("stream full at " + (position - start));
		}
		buffer.put(position++, value);
	}
}

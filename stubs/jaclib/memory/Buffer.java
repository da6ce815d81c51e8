// Stands in for jaclib.memory.Buffer, a block of native memory; here a Java byte array that really holds the bytes.
package jaclib.memory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A block of memory held in a Java byte array: {@code data[offset]} to {@code data[offset + size - 1]}.
 * Each block gets its own address in a stand-in address space (never 0), so code that hands
 * addresses on (for example to the OpenGL stand-in) sees distinct, stable values.
 */
public abstract class Buffer implements Source {
	private static final AtomicLong nextAddress = new AtomicLong(0x10000L);

	protected byte[] data;
	protected int offset;
	protected int size;
	private long address;

	protected Buffer() {
	}

	protected Buffer(byte[] data, int offset, int size) {
		attach(data, offset, size);
	}

	/** Points this buffer at new storage and gives it a new address. */
	protected final void attach(byte[] data, int offset, int size) {
		this.data = data;
		this.offset = offset;
		this.size = size;
		// 16-byte aligned, one guard block between neighbours
		this.address = nextAddress.getAndAdd(((long) size + 31L) & ~15L);
	}

	@Override
	public long getAddress() {
		return address;
	}

	public int getSize() {
		return size;
	}

	/** Copies length bytes from src[srcOffset..] into this buffer at dstOffset. */
	public void a(byte[] src, int srcOffset, int dstOffset, int length) {
		check(dstOffset, length);
		System.arraycopy(src, srcOffset, data, offset + dstOffset, length);
	}

	/** Copies length bytes from this buffer at srcOffset into dst[dstOffset..]. */
	public void b(byte[] dst, int dstOffset, int srcOffset, int length) {
		check(srcOffset, length);
		System.arraycopy(data, offset + srcOffset, dst, dstOffset, length);
	}

	final void put(int position, byte value) {
		check(position, 1);
		data[offset + position] = value;
	}

	private void check(int position, int length) {
		if (data == null) {
			throw new IllegalStateException("buffer has no storage");
		}
		if (position < 0 || length < 0 || position + length > size) {
			throw new IndexOutOfBoundsException("position " + position + " length " + length + " size " + size);
		}
	}
}

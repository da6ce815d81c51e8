// Stands in for jagdx.PixelBuffer, the native locked-region view of a Direct3D texture; here a Java byte view that really copies.
package jagdx;

import jaclib.memory.Buffer;

/**
 * The memory of a locked texture region. Row and slice pitch are in bytes. The int writers and
 * reader move whole 32-bit texels in native (little-endian, ARGB) order.
 */
public final class PixelBuffer extends Buffer {
	private int rowPitch;
	private int slicePitch;

	public PixelBuffer() {
	}

	void lock(byte[] bytes, int start, int size, int rowPitch, int slicePitch) {
		attach(bytes, start, size);
		this.rowPitch = rowPitch;
		this.slicePitch = slicePitch;
	}

	public int getRowPitch() {
		return rowPitch;
	}

	public int getSlicePitch() {
		return slicePitch;
	}

	/** Writes count ints from src[srcOffset..] at byte offset dstOffset. */
	public void b(int[] src, int srcOffset, int dstOffset, int count) {
		if (dstOffset < 0 || dstOffset + count * 4 > size) {
			throw new IndexOutOfBoundsException();
		}
		int p = offset + dstOffset;
		for (int i = 0; i < count; i++) {
			int v = src[srcOffset + i];
			data[p++] = (byte) v;
			data[p++] = (byte) (v >> 8);
			data[p++] = (byte) (v >> 16);
			data[p++] = (byte) (v >> 24);
		}
	}

	/** Reads count ints from byte offset srcOffset into dst[dstOffset..]. */
	public void a(int[] dst, int dstOffset, int srcOffset, int count) {
		if (srcOffset < 0 || srcOffset + count * 4 > size) {
			throw new IndexOutOfBoundsException();
		}
		int p = offset + srcOffset;
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = (data[p] & 0xff) | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff) << 16 | data[p + 3] << 24;
			p += 4;
		}
	}
}

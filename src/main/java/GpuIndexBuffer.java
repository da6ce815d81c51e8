/*
 * Carries the generic IndexBuffer calls (capacity, usage, release, lock, unlock, resize) over to
 * the OpenGL-named ones declared here, each default passing its own fixed dummy value in place of
 * the caller's.
 */
import jaclib.memory.Buffer;

/** An OpenGL index buffer; its own calls carry the generic IndexBuffer ones. */
interface GpuIndexBuffer extends IndexBuffer, GpuBuffer {
	int getSize(byte dummy);

	BufferUsage getFormat(byte dummy);

	void releaseBuffer(int dummy);

	boolean unmapIndexBuffer(byte dummy);

	Buffer mapIndexBuffer(byte dummy, boolean discard);

	void ensureCapacity(int count, byte dummy);

	@Override
	default int getCapacity(byte b) {
		// Capacity is reported as the bytes in use; -109 meets GpuBuffer's rule of -109 or less.
		return getSize((byte) -109);
	}

	@Override
	default BufferUsage getUsage(byte b) {
		return getFormat((byte) 100);
	}

	@Override
	default void release(int marker) {
		releaseBuffer(-75);
	}

	@Override
	default boolean tryUnlock(byte b) {
		return unmapIndexBuffer((byte) 115);
	}

	@Override
	default Buffer lock(byte b, boolean discard) {
		return mapIndexBuffer((byte) 49, discard);
	}

	@Override
	default void resize(int count, byte b) {
		ensureCapacity(count, (byte) -50);
	}
}

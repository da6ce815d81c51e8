import jaclib.memory.Buffer;

/**
 * An index buffer of a hardware toolkit. The Direct3D buffer implements the first six calls; the
 * OpenGL one (GpuIndexBuffer) implements the second names, and each set forwards to the other.
 */
interface IndexBuffer {
	int getCapacity(byte b);

	BufferUsage getUsage(byte b);

	void release(int marker);

	/** Ends a lock; true when the contents were kept. */
	boolean tryUnlock(byte b);

	/** Locks the whole buffer for writing; null when it cannot. */
	Buffer lock(byte b, boolean discard);

	/** Makes room for count indices. */
	void resize(int count, byte b);

	default boolean unlock(byte b) {
		return tryUnlock(b);
	}

	default int getSize(byte dummy) {
		return getCapacity(dummy);
	}

	default BufferUsage getFormat(byte dummy) {
		return getUsage(dummy);
	}

	default void releaseBuffer(int dummy) {
		release(dummy);
	}

	default boolean unmapIndexBuffer(byte dummy) {
		return tryUnlock(dummy);
	}

	default Buffer mapIndexBuffer(byte dummy, boolean discard) {
		return lock(dummy, discard);
	}

	default void ensureCapacity(int count, byte dummy) {
		resize(count, dummy);
	}

	/** The ground's names for lock/tryUnlock: null when it cannot be mapped; true when the contents were kept. */
	default Buffer map(byte b, boolean discard) {
		return lock(b, discard);
	}

	default boolean unmap(byte b) {
		return tryUnlock(b);
	}
}

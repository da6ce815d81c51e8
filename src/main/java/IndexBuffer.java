import jaclib.memory.Buffer;

/**
 * An index buffer of a hardware toolkit. The OpenGL one (GpuIndexBuffer) implements these calls
 * under its own names.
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
}

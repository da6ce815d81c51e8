import jaclib.memory.Buffer;
import jaclib.memory.Source;

/** An OpenGL vertex buffer: mapped, sized and filled through its own calls. */
interface GpuVertexBuffer extends VertexBuffer {
	Buffer mapVertexBuffer(byte dummy, boolean discard);

	boolean unmapVertexBuffer(byte dummy);

	boolean setStride(int stride, int capacity, int dummy);

	boolean uploadVertexData(int dummy, int capacity, int stride, Source data);

	void releaseBuffer(int dummy);

	@Override
	default boolean upload(int dummy, int capacity, int stride, Source data) {
		return uploadVertexData(dummy, capacity, stride, data);
	}

	/** Sizes the buffer for size bytes, maps it and copies the bytes in. */
	@Override
	default boolean upload(byte[] data, byte dummy, int size, int stride) {
		setStride(stride, size, -2898);
		Buffer target = mapVertexBuffer((byte) 28, true);
		if (target == null) {
			return false;
		}
		target.a(data, 0, 0, size);
		return unmapVertexBuffer((byte) -50);
	}
}

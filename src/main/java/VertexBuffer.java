/** A vertex buffer of a hardware toolkit. */
interface VertexBuffer extends GpuBuffer {
	/** Replaces the contents with capacity bytes read from data, stride bytes a vertex (dummy 8660). */
	boolean upload(int dummy, int capacity, int stride, jaclib.memory.Source data);

	/** Replaces the contents with the first size bytes of data, stride bytes a vertex. */
	boolean upload(byte[] data, byte dummy, int size, int stride);
}

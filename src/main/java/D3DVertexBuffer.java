import jaclib.memory.Source;

/** A vertex buffer of the Direct3D toolkit; the vertices are kept in Java memory. */
final class D3DVertexBuffer implements VertexBuffer {
	private final boolean dynamic;
	private byte[] data = new byte[0];
	private int size;
	private int stride;

	D3DVertexBuffer(boolean dynamic) {
		this.dynamic = dynamic;
	}

	@Override
	public int getSize(byte dummy) {
		return size;
	}

	/** Copies capacity bytes of the block data (a jaclib Buffer, as the callers pass). */
	@Override
	public boolean upload(int dummy, int capacity, int stride, Source source) {
		if (!(source instanceof jaclib.memory.Buffer)) {
			return false;
		}
		byte[] bytes = new byte[capacity];
		((jaclib.memory.Buffer) source).b(bytes, 0, 0, capacity);
		return store(bytes, capacity, stride);
	}

	@Override
	public boolean upload(byte[] bytes, byte dummy, int size, int stride) {
		return store(java.util.Arrays.copyOf(bytes, size), size, stride);
	}

	private boolean store(byte[] bytes, int size, int stride) {
		this.data = bytes;
		this.size = size;
		this.stride = stride;
		return true;
	}
}

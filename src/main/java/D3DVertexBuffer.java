import jaclib.memory.Source;
import jagdx.IDirect3DVertexBuffer;
import jagdx.pp;

/**
 * A vertex buffer of the Direct3D toolkit: a vertex buffer of the device, made anew only when an
 * upload outgrows it (as IndexBufferWrapper.resize), and filled through a lock.
 */
final class D3DVertexBuffer implements VertexBuffer {
	private final D3DRenderer context;
	private final boolean dynamic;
	IDirect3DVertexBuffer buffer;
	private int capacity;
	private int size;
	int stride;

	D3DVertexBuffer(D3DRenderer context, boolean dynamic) {
		this.context = context;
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
		return upload(bytes, (byte) 0, capacity, stride);
	}

	@Override
	public boolean upload(byte[] bytes, byte dummy, int size, int stride) {
		if (buffer == null || capacity < size) {
			if (buffer != null) {
				buffer.b(127);
			}
			// write-only, dynamic ones in the default pool, the others managed
			buffer = context.device.CreateVertexBuffer(size, dynamic ? 0x208 : 8, 0, dynamic ? 0 : 1);
			capacity = size;
		}
		if (!pp.a(false, buffer.Lock(0, size, dynamic ? 8192 : 0, context.geometryBuffer))) {
			return false;
		}
		context.geometryBuffer.a(bytes, 0, 0, size);
		this.size = size;
		this.stride = stride;
		return pp.a(false, buffer.Unlock());
	}
}

// Part of the jagdx stand-in (no class of the native binding): the bytes and the lock that the stand-in's vertex and index buffers (IDirect3DVertexBuffer, IDirect3DIndexBuffer) share, held in Java memory.
package jagdx;

abstract class GeometryStorage extends IUnknown {
	private final byte[] bytes;
	private boolean locked;

	GeometryStorage(int length) {
		this.bytes = new byte[length];
	}

	/** Locks size bytes from offset (size 0 locks to the end) into buffer. */
	public int Lock(int offset, int size, int flags, GeometryBuffer buffer) {
		if (size == 0) {
			size = bytes.length - offset;
		}
		if (locked || offset < 0 || size < 0 || offset + size > bytes.length) {
			return -2005530516;
		}
		buffer.lock(bytes, offset, size);
		locked = true;
		return 0;
	}

	public int Unlock() {
		if (!locked) {
			return -2005530516;
		}
		locked = false;
		return 0;
	}
}

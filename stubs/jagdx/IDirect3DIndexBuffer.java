// Stands in for jagdx.IDirect3DIndexBuffer, the native Direct3D index buffer; a stand-in whose indices are held in Java memory.
package jagdx;

public final class IDirect3DIndexBuffer extends IUnknown {
	private final byte[] bytes;
	private boolean locked;

	IDirect3DIndexBuffer(int length) {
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

// Stands in for jaggl.MapBuffer, a mapping of an OpenGL buffer object into memory; here Java bytes that the stand-in never sends anywhere.
package jaggl;

import jaclib.memory.Buffer;

/** a() tells whether it is mapped now, a(target, size, access) maps, b() unmaps. */
public class MapBuffer extends Buffer {
	private boolean mapped;

	public MapBuffer() {
	}

	public boolean a() {
		return mapped;
	}

	/** Maps size bytes of the bound buffer; the bytes start zeroed, as fresh storage would. */
	public boolean a(int target, int size, int access) {
		if (mapped || size < 0) {
			return false;
		}
		if (data == null || data.length < size) {
			attach(new byte[size], 0, size);
		} else {
			java.util.Arrays.fill(data, 0, size, (byte) 0);
			attach(data, 0, size);
		}
		mapped = true;
		return true;
	}

	/** Unmaps; true means the contents survived, as they always do here. */
	public boolean b() {
		boolean was = mapped;
		mapped = false;
		return was;
	}
}

// Stands in for jagdx.GeometryBuffer, the native locked-range view of a Direct3D vertex or index buffer; here a Java byte view.
package jagdx;

import jaclib.memory.Buffer;

public final class GeometryBuffer extends Buffer {
	public GeometryBuffer() {
	}

	void lock(byte[] bytes, int start, int size) {
		attach(bytes, start, size);
	}
}

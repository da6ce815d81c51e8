// Stands in for jagdx.VertexElementCollection, the native builder of D3DVERTEXELEMENT9 arrays; a stand-in that collects them in Java.
package jagdx;

import java.util.ArrayList;
import java.util.List;

public final class VertexElementCollection {
	private final List<int[]> elements = new ArrayList<>();
	private boolean finished;

	/** context is the device's native handle; it is not needed to collect elements. */
	public VertexElementCollection(long context) {
	}

	/** stream, type (D3DDECLTYPE), method, usage (D3DDECLUSAGE), usage index, byte offset. */
	public void addElement(int stream, int type, int method, int usage, int usageIndex, int offset) {
		if (finished) {
			throw new IllegalStateException("collection finished");
		}
		elements.add(new int[] { stream, type, method, usage, usageIndex, offset });
	}

	/** Ends the list (D3DDECL_END). */
	public void finish() {
		finished = true;
	}

	int[][] toArray() {
		return elements.toArray(new int[0][]);
	}
}

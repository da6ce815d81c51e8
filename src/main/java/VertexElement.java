/**
 * One attribute of a vertex in a hardware vertex buffer and its size in bytes: position, normal
 * (3 floats), colour (4 bytes) and texture coordinates of 1 to 4 floats.
 */
final class VertexElement {
	static final VertexElement position = new VertexElement(12);
	static final VertexElement normal = new VertexElement(12);
	static final VertexElement color = new VertexElement(4);
	static final VertexElement texCoord1 = new VertexElement(4);
	static final VertexElement texCoord2 = new VertexElement(8);
	static final VertexElement texCoord3 = new VertexElement(12);
	static final VertexElement texCoord4 = new VertexElement(16);

	/** Bytes the attribute takes in a vertex. */
	final int size;

	private VertexElement(int size) {
		this.size = size;
	}
}

/**
 * A byte buffer that vertex data is written into before it is uploaded: floats in either byte
 * order and single bytes, at position.
 */
final class VertexDataBuffer extends Buffer {
	VertexDataBuffer(int size) {
		super(size);
	}

	/** A float, little-endian (the native order of the machines the vertex data is built on). */
	final void writeFloat(float value, int check) {
		putIntSimple(Float.floatToRawIntBits(value), -96);
	}

	/** A float in the other byte order, big-endian. */
	final void writeFloatReversed(float value, boolean check) {
		putIntBE(Float.floatToRawIntBits(value), -116);
	}
}

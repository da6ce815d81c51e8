/** The 16 floats FloatModelTransform writes a column-major 4x4 matrix into; overwritten by the next call. */
final class MatrixBuffer {
	static float[] values = new float[16];
}

/** Scratch coordinates written by ModelTransform.transformPoint (x, y, z). */
final class PointBuffer {
	static int[] coords = new int[3];
}

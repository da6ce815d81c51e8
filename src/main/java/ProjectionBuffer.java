/** The screen point the last projection produced: x, y and depth (ClientUtil.projectPoint writes it). */
final class ProjectionBuffer {
	static int[] result = new int[3];

	private ProjectionBuffer() {
	}
}

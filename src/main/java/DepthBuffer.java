/** Depth of each occlusion-buffer cell (a third of the view's resolution), filled by the scene occlusion test. */
final class DepthBuffer {
	static int[] depthBuffer = new int[0];
}

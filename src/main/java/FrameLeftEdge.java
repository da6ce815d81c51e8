/** Static state shared by the code that names FrameLeftEdge. */
final class FrameLeftEdge {
	static AbstractRasterizer sprite;
}

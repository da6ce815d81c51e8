/** Static state shared by the code that names FrameBottomEdge. */
final class FrameBottomEdge {
	static AbstractRasterizer sprite;
}

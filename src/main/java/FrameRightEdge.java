/** Static state shared by the code that names FrameRightEdge. */
final class FrameRightEdge {
	static AbstractRasterizer sprite;
}

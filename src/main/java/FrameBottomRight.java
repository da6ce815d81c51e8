/** Static state shared by the code that names FrameBottomRight. */
final class FrameBottomRight {
	static AbstractRasterizer sprite;
}

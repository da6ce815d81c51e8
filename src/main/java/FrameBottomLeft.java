/** Static state shared by the code that names FrameBottomLeft. */
final class FrameBottomLeft {
	static AbstractRasterizer sprite;
}

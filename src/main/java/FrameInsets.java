/** Static state shared by the code that names FrameInsets. */
final class FrameInsets {
	static int leftInset;
}

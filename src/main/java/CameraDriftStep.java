/** Step of the camera x drift (2 or -2). */
final class CameraDriftStep {
	static int stepX = 2;
}

/** Step of the camera y drift (2 or -2). */
final class DriftYStep {
	static int activeMode = 2;
}

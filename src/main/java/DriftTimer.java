/** Ticks since the camera drift last stepped, and the step of the z drift. */
final class DriftTimer {
	static int ticks;
	static int stepZ = 1;
}

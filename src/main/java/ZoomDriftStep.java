/** Step of the zoom drift (1 or -1). */
final class ZoomDriftStep {
	static int initValue = 1;
}

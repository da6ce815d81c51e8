/** Ticks since the zoom and angle drift last stepped. */
final class ZoomDriftTimer {
	static int defaultValue;
}

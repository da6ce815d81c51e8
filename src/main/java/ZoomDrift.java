/** Zoom drift, about -20..10. */
final class ZoomDrift {
	static int offset;
}

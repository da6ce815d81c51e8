/** Width the canvas painter attaches the renderer with. */
final class StyleState {
	static int styleCount;
}

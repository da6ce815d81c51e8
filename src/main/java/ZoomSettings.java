/** Whether the camera may zoom further out (LocationDefinitionCache.adjustCameraZoom allows pitch up to 4096). */
final class ZoomSettings {
	static boolean extended;

	private ZoomSettings() {
	}
}

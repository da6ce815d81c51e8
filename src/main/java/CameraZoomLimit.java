/** The camera's largest zoom. */
final class CameraZoomLimit {
	static int maxZoom = 512;
}

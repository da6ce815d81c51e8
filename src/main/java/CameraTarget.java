/** The y (fine units) of the point the camera looks at, the camera y to move towards (-1 for none) and the last camera index (-1 for none). */
final class CameraTarget {
	static int resetCount;
	static int targetCameraY = -1;
	static int lastCameraIndex = -1;

	private CameraTarget() {
	}
}

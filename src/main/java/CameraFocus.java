/** The x (fine units, 512 per tile) of the point the camera looks at. */
final class CameraFocus {
	static int lastSetting;

	private CameraFocus() {
	}
}

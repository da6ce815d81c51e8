/** Camera reset counter passed to Camera.updateCamera. */
final class CameraReset {
	static int resetCount;
}

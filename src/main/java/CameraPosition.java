/** Current camera y (world units; MenuLayout.updateCamera places the camera). */
final class CameraPosition {
	static int unusedStamp;
}

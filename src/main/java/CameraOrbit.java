/** Current camera x (world units; MenuLayout.updateCamera places the camera). */
final class CameraOrbit {
	static int spareB;
}

/** Current camera z. */
final class CameraOrbit {
	static int spareB;
}

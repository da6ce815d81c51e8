/** Current camera height. */
final class CameraElevation {
	static int elevation;
}

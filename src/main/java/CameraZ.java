/** Height of the camera. */
final class CameraZ {
	static int value;
}

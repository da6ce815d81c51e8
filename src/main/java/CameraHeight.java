/** Pitch the camera is to use while following the player (before the limits). */
final class CameraHeight {
	static float targetHeight = 128.0F;
}

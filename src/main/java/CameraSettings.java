/** Camera mode set when a camera transition ends (1 follows the player). */
final class CameraSettings {
	static int spareCount = 1;
}

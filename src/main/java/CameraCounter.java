/** Camera target counter, -1 when no transition runs. */
final class CameraCounter {
	static int counter = -1;
}

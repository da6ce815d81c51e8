/** Camera zoom figures. */
final class CameraZoom {
	static int minZoom = 128;
	static int spareC;
}

/** Camera zoom figures: the smallest zoom, and the current camera pitch (MenuLayout.updateCamera). */
final class CameraZoom {
	static int minZoom = 128;
	static int spareC;
}

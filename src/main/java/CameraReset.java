/** Camera y focus passed to MenuLayout.updateCamera by the transition camera (PathFinder.updateCamera). */
final class CameraReset {
	static int resetCount;
}

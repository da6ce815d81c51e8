/** Where a model lands on screen: its box, its radius and whether any of it is visible. */
final class ScreenBounds {
	/** Height of the game view (its width is ViewportState.viewportWidth). */
	static int viewportHeight;

	int startX;
	int startY;
	int endX;
	int endY;
	int radius;
	boolean visible;
}

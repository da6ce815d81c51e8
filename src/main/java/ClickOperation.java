/**
 * A click on the interface that did not become a drag, kept until the game loop handles it.
 */
final class ClickOperation {
	static int clickX;
	static int clickY;
	static boolean pending;

	/** Records a click at (x, y); check is ignored. */
	static final void handleClick(int x, int y, int check) {
		clickX = x;
		clickY = y;
		pending = true;
	}
}

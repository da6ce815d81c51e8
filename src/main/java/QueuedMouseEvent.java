/**
 * One mouse event: type -1 move, 0 to 2 press of the left, middle or right button, 3 to 5 their
 * release; x and y are canvas coordinates.
 */
final class QueuedMouseEvent extends QueuedEvent {
	int type;
	int x;
	int y;
	int clickCount;

	QueuedMouseEvent() {
	}
}

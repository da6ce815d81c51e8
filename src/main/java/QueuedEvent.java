/** An input event waiting in a queue for the game loop; see QueuedMouseEvent. */
abstract class QueuedEvent extends LinkedNode {
	/** When the event happened, in SystemUtils.currentTime milliseconds. */
	long time;

	QueuedEvent() {
	}
}

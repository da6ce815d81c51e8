/** Static state shared by the code that names OverlayQueues. */
final class OverlayQueues {
	static ActionQueue labelQueue;
}

/** Running chat timers (ChatTimer nodes). */
final class TimerList {
	static NodeQueue timers = new NodeQueue();
}

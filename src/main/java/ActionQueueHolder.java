/**
 * Queue of the world map's pending actions, made anew when a map loads.
 */
final class ActionQueueHolder {
	static ActionQueue actionQueue = new ActionQueue();
}

/** A group of queued nodes that share a budget: size nodes queued, usage spent this round. */
final class NodeGroup extends Effect {
	final KeyedQueue queue = new KeyedQueue();
	int size;
	int usage;
}

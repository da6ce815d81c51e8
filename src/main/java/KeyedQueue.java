/** A circular queue of KeyedNodes with a sentinel. */
final class KeyedQueue {
	final KeyedNode sentinel = new KeyedNode();

	KeyedQueue() {
		sentinel.nextNode = sentinel;
		sentinel.previousNode = sentinel;
	}

	void add(KeyedNode node) {
		if (node.previousNode != null) {
			node.previousNode.nextNode = node.nextNode;
			node.nextNode.previousNode = node.previousNode;
		}
		node.previousNode = sentinel.previousNode;
		node.nextNode = sentinel;
		node.previousNode.nextNode = node;
		sentinel.previousNode = node;
	}

	/** Empties the queue; the check is not used. */
	void clear(boolean check) {
		while (sentinel.nextNode != sentinel) {
			KeyedNode node = sentinel.nextNode;
			sentinel.nextNode = node.nextNode;
			node.nextNode.previousNode = sentinel;
			node.nextNode = null;
			node.previousNode = null;
		}
	}
}

/** Circular list of particles to draw this frame, with a sentinel node. */
final class ParticleList {
	final ParticleNode sentinel = new ParticleNode();

	ParticleList() {
		sentinel.next = sentinel;
		sentinel.previous = sentinel;
	}

	/** Empties the list (the check is not used). */
	final void clear(byte check) {
		while (sentinel.next != sentinel) {
			sentinel.next.unlinkNode();
		}
	}

	/** Appends node at the end, taking it out of any list it was in (the mode is not used). */
	final void add(int mode, ParticleNode node) {
		if (node.previous != null) {
			node.unlinkNode();
		}
		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
	}
}

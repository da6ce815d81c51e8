/**
 * Node of a particle render list. Extends Effect so a particle can also sit in its emitter's
 * NodeQueue; the render list uses this class's own next/previous pair, which hides Effect's.
 */
class ParticleNode extends Effect {
	ParticleNode next;
	ParticleNode previous;

	/** Takes the node out of the render list it is in; a node in no list is left alone. */
	final void unlinkNode() {
		if (this.previous != null) {
			this.previous.next = this.next;
			this.next.previous = this.previous;
			this.next = null;
			this.previous = null;
		}
	}
}

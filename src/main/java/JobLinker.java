/** Links queue nodes. */
final class JobLinker {
	private JobLinker() {
	}

	/** Puts node into before's queue just in front of before (node leaves any queue it is in). */
	static final void linkJob(Effect node, Effect before, byte check) {
		if (node.previous != null) {
			node.unlink(true);
		}
		node.next = before;
		node.previous = before.previous;
		node.previous.next = node;
		node.next.previous = node;
	}
}

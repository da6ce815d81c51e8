/**
 * Walks the ring of nodes behind an ActionQueue's head sentinel: getNext returns the first node
 * and saves its successor in current, and each later getPrevious call with key 70 returns current
 * and moves one step on, giving null once the head comes round again.
 */
final class LinkCursor {
	/** The partner tag of the web addresses (TileResource adds "/p=" and it); null adds nothing. */
	static String partnerTag;
	static int setCount;
	
	public static void clearCache(int limit) {
		if (limit <= 72) {
			cachedString = null;
		}
		cachedString = null;
	}
	
	static int nextCount;
	static int prevCount;
	private LinkedNode current;
	private ActionQueue list;
	
	static String cachedString = null;

	public LinkCursor() {
	}

	LinkCursor(ActionQueue list) {
		this.list = list;
	}

	final void setList(ActionQueue list, int val) {
		if (val != -2156) {
			cachedString = null;
		}
		setCount++;
		this.list = list;
	}

	final LinkedNode getNext(byte key) {
		if (key <= 108) {
			clearCache(78);
		}
		nextCount++;
		LinkedNode next = list.head.next;
		// An empty ring links head back to itself.
		if (list.head == next) {
			current = null;
			return null;
		}
		current = next.next;
		return next;
	}

	final LinkedNode getPrevious(byte key) {
		prevCount++;
		LinkedNode node = current;
		if (node == list.head) {
			current = null;
			return null;
		}
		if (key != 70) {
			return null;
		}
		current = node.next;
		return node;
	}
}

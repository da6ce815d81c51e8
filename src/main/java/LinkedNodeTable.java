/*
 * Hash table of LinkedNode chains keyed by a long. Each bucket is a circular doubly linked list
 * behind a sentinel, and a key picks its bucket by masking with bucketCount - 1. get and getNext
 * share the key and cursor fields to walk every node with one key. getFirst and advance share
 * bucketIndex and nextCursor to walk all nodes bucket by bucket, and starting one walk resets only
 * its own fields.
 */
import java.awt.Color;

final class LinkedNodeTable {

	static GroupCache groupCache;
	static Color[] colors = {new Color(9179409), new Color(3289650), new Color(3289650), new Color(3289650)};
	static int putCount;
	static int nextCount;
	static int clearCount;
	static int firstCount;
	static int copyCount;
	static int capacityCount;
	static int getCount;
	static int advanceCount;
	static int sizeCount;
	private LinkedNode cursor;
	private LinkedNode nextCursor;
	LinkedNode[] buckets;
	private long key;
	int bucketCount;

	public static void clearShared(boolean done) {
		if (!done)
			clearShared(true);
		groupCache = null;
		colors = null;
	}
	private int bucketIndex = 0;

	LinkedNodeTable(int bucketCount) {
		this.bucketCount = bucketCount;
		buckets = new LinkedNode[bucketCount];
		// Each bucket head is a sentinel that links to itself while empty.
		for (int index = 0; index < bucketCount; index++) {
			LinkedNode sentinel = buckets[index] = new LinkedNode();
			sentinel.next = sentinel;
			sentinel.previous = sentinel;
		}
	}

	final int countNodes(byte check) {
		sizeCount++;
		int count = 0;
		for (int index = 0; index < bucketCount; index++) {
			LinkedNode sentinel = buckets[index];
			for (LinkedNode node = sentinel.next; node != sentinel; node = node.next)
				count++;
		}
		if (check <= 125)
			bucketCount = buckets.length;
		return count;
	}

	final LinkedNode getFirst(boolean resetColors) {
		firstCount++;
		bucketIndex = 0;
		if (resetColors)
			colors = null;
		return advance(12938);
	}

	final LinkedNode getNext(byte check) {
		nextCount++;
		if (cursor == null)
			return null;
		if (check != 60)
			getCapacity(-16);
		LinkedNode sentinel = buckets[(int) (bucketCount - 1 & key)];
		while (sentinel != cursor) {
			if (cursor.key == key) {
				LinkedNode node = cursor;
				cursor = cursor.next;
				return node;
			}
			cursor = cursor.next;
		}
		// Reaching the sentinel sets cursor to null, so any further getNext call returns null at
		// once.
		cursor = null;
		return null;
	}

	final LinkedNode get(long key, int check) {
		try {
			this.key = key;
			if (check != 0)
				copyNodes(null, -51);
			getCount++;
			// With 8 buckets, key 13 gives 13 & 7 = 5. The mask reaches every bucket only when
			// bucketCount is a power of two.
			LinkedNode sentinel = buckets[(int) (-1 + bucketCount & key)];
			cursor = sentinel.next;
			while (cursor != sentinel) {
				if (cursor.key == key) {
					LinkedNode node = cursor;
					cursor = cursor.next;
					return node;
				}
				cursor = cursor.next;
			}
			cursor = null;
			return null;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "sga.H(" + key + ',' + check + ')');
		}
	}

	final void put(long key, LinkedNode node, byte check) {
		try {
			putCount++;
			// A node already in a list is unlinked first, so it sits in only one chain at a time.
			if (node.previous != null)
				node.unlink((byte) -31);
			// Divides by zero for check values close to -16.
			int guard = 89 / ((-16 - check) / 48);
			LinkedNode sentinel = buckets[(int) (-1 + bucketCount & key)];
			// The node is spliced in just before the sentinel, at the tail of its bucket. Its own
			// links are set before the neighbours are pointed at it.
			node.next = sentinel;
			node.previous = sentinel.previous;
			node.previous.next = node;
			node.key = key;
			node.next.previous = node;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "sga.C(" + key + ',' + (node != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	final int copyNodes(LinkedNode[] nodes, int offset) {
		copyCount++;
		// Nodes are written from offset on, and the next free index is returned. The array needs
		// room for countNodes entries after offset.
		int index = offset;
		for (int bucket = 0; bucketCount > bucket; bucket++) {
			LinkedNode sentinel = buckets[bucket];
			for (LinkedNode node = sentinel.next; node != sentinel; node = node.next)
				nodes[index++] = node;
		}
		return index;
	}

	final void clear(boolean skip) {
		clearCount++;
		if (!skip) {
			for (int index = 0; bucketCount > index; index++) {
				LinkedNode sentinel = buckets[index];
				// Unlinking the first node each time empties the chain until the sentinel points
				// to itself.
				for (;;) {
					LinkedNode node = sentinel.next;
					if (node == sentinel)
						break;
					node.unlink((byte) -73);
				}
			}
			cursor = null;
			nextCursor = null;
		}
	}

	final LinkedNode advance(int check) {
		advanceCount++;
		// While the walk is still inside the previous bucket, nextCursor is returned and stepped
		// forward. Meeting that bucket's sentinel falls through to the next bucket.
		if (bucketIndex > 0 && buckets[bucketIndex - 1] != nextCursor) {
			LinkedNode node = nextCursor;
			nextCursor = node.next;
			return node;
		}
		if (check != 12938)
			getCapacity(-37);
		for (; ~bucketIndex > ~bucketCount;) {
			LinkedNode next = buckets[bucketIndex++].next;
			// Empty buckets, whose sentinel links to itself, are skipped, and null is returned
			// after the last bucket.
			if (buckets[-1 + bucketIndex] != next) {
				nextCursor = next.next;
				return next;
			}
		}
		return null;
	}

	final int getCapacity(int check) {
		capacityCount++;
		if (check != -18518)
			groupCache = null;
		return bucketCount;
	}

}

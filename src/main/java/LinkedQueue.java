/**
 * Circular doubly linked queue over the Effect links of its nodes, with a sentinel and one
 * iteration cursor. The LRU caches keep their age order here while the same nodes sit in a
 * LinkedNodeTable by their LinkedNode links. The check arguments are not used.
 */
final class LinkedQueue {
    final Effect sentinel = new Effect();
    /** The same object as sentinel. */
    final Effect head = sentinel;
    private Effect cursor;
    /** Width of the world map view box in map units (TerrainTileModel's map overview; ViewState.readCount, ValueHolderSpare.spareCounter and SceneState.sequence are its x, y and height). */
    static int mapWidth;

    LinkedQueue() {
        sentinel.next = sentinel;
        sentinel.previous = sentinel;
    }

    /** Links node at the back (the newest end); a node already in a queue is moved. */
    final void insertLast(Effect node, byte check) {
        insertBefore(node, sentinel);
    }

    /** Links node at the front. */
    final void insertFirst(Effect node, byte check) {
        if (node.previous != null)
            node.unlink(true);
        node.previous = sentinel;
        node.next = sentinel.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    /** Links node just before the queued node before. */
    final void insertBefore(Effect node, Effect before) {
        if (node.previous != null)
            node.unlink(true);
        node.previous = before.previous;
        node.next = before;
        node.previous.next = node;
        node.next.previous = node;
    }

    /** Unlinks and returns the first (oldest) node, or null when empty. */
    final Effect removeFirst(int check) {
        Effect node = sentinel.next;
        if (node == sentinel)
            return null;
        node.unlink(true);
        return node;
    }

    /** The first node without unlinking it, or null. */
    final Effect peekFirst(int check) {
        Effect node = sentinel.next;
        return node == sentinel ? null : node;
    }

    /** Starts the cursor: returns the first node and keeps its successor. */
    final Effect first(int check) {
        Effect node = sentinel.next;
        if (node == sentinel) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    /** Returns the cursor node and steps on; null once the sentinel is reached. */
    final Effect next(int check) {
        Effect node = cursor;
        if (node == null || node == sentinel) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    final int size(int check) {
        int count = 0;
        for (Effect node = sentinel.next; node != sentinel; node = node.next)
            count++;
        return count;
    }

    final boolean isEmpty(int check) {
        return sentinel.next == sentinel;
    }

    /** Unlinks every node. */
    final void clear(boolean check) {
        for (;;) {
            Effect node = sentinel.next;
            if (node == sentinel)
                break;
            node.unlink(true);
        }
        cursor = null;
    }
}

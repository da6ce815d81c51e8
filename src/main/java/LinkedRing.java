/**
 * Keeps a circular doubly linked list of LinkedNode around a sentinel, which links to itself when
 * the list is empty, plus a cursor for forward walks. takeFirst reads the head and points the
 * cursor at the node after it. getPrevious then returns the cursor node and moves the cursor on
 * until the sentinel comes round. Static helpers scan a byte grid for zero cells and age a shared
 * cache under its lock.
 */
final class LinkedRing {
    static float scratchFloat;
    static int firstCalls;
    static int addLastCalls;
    static int sizeCalls;
    static int previousCalls;
    static int edgeCalls;
    static int syncCalls;
    static int clearCalls;
    static int storedCalls;

    static final int getStoredValue(int i) {
        int guard = -42 / ((i - -76) / 44);
        storedCalls++;
        return CanvasPainter.unusedCounter;
    }

    static final void processShared(byte b) {
        // The age call runs while holding the monitor of the cache object, so other code that
        // synchronizes on the same object cannot interleave with it.
        synchronized (SharedState.cache) {
            if (b >= -18)
                scratchFloat = 0.4206482F;
            SharedState.cache.age(1, 5);
        }
        syncCalls++;
    }

    static final boolean hasBlockedEdge(int stride, int originOffset, int index, byte[] data, int width, int x, int y) {
        edgeCalls++;
        int rem = x % width;
        int pad;
        if (~rem != -1)
            pad = -rem + width;
        else
            pad = 0;
        int startRow = -((y + (width + originOffset)) / width);
        int startCol = -((x - (-width + 1)) / width);
        // ~row > -1 means row < 0, so rows run from the negative start up to -1. With x 10 and
        // width 4, rem is 2, pad is 2 and startCol is -3, so three cells are tested per row,
        // stepping index by width. A zero byte anywhere returns true.
        for (int row = startRow; ~row > -1; row++) {
            for (int col = startCol; col < 0; col++) {
                if (~data[index] == -1)
                    return true;
                index += width;
            }
            // After each row, index steps back by pad to test the last cell of that row, then
            // jumps by stride to the next row.
            int edge = index - pad;
            if (~data[-1 + edge] == -1)
                return true;
            index = edge + stride;
        }
        return false;
    }

    LinkedNode sentinel = new LinkedNode();
    private LinkedNode cursor;

    final int size(int i) {
        sizeCalls++;
        int count = 0;
        if (i <= 59)
            return -69;
        LinkedNode next = sentinel.next;
        while (sentinel != next) {
            next = next.next;
            count++;
        }
        return count;
    }

    final LinkedNode takeFirst(int i) {
        firstCalls++;
        LinkedNode next = sentinel.next;
        if (i != -9254)
            clear((byte) -37);
        if (next == sentinel) {
            cursor = null;
            return null;
        }
        cursor = next.next;
        return next;
    }

    final void addLast(int i, LinkedNode node) {
        // A node that is already linked is unlinked first, so it never sits in two places. It is
        // then spliced in before the sentinel, which makes it the tail.
        if (node.previous != null)
            node.unlink((byte) 125);
        addLastCalls++;
        node.previous = sentinel.previous;
        node.next = sentinel;
        node.previous.next = node;
        if (i != 1)
            scratchFloat = 0.4709422F;
        node.next.previous = node;
    }

    final LinkedNode getPrevious(int i) {
        previousCalls++;
        LinkedNode current = cursor;
        if (sentinel == current) {
            cursor = null;
            return null;
        }
        if (i != 26764)
            addLast(-116, null);
        cursor = current.next;
        return current;
    }

    final void clear(byte b) {
        for (;;) {
            LinkedNode sub = sentinel.next;
            if (sub == sentinel) {
                if (b != 45)
                    scratchFloat = -0.5074698F;
                clearCalls++;
                cursor = null;
                return;
            }
            sub.unlink((byte) 125);
        }
    }

    public LinkedRing() {
        sentinel.next = sentinel;
        sentinel.previous = sentinel;
    }
}

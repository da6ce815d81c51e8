// Circular doubly-linked list with a sentinel head and a single iteration
// cursor used by firstCursor/lastCursor/nextCursor.
final class NodeQueue {
    /**
     * Sentinel node: next is the first entry and previous is the last. The queue is empty when
     * head.next == head.
     */
    private Effect head;
    /**
     * The node nextCursor hands out next. It is null once a walk reaches the sentinel, and also
     * after clear.
     */
    private Effect cursor;
    static int firstCalls, countCalls, createCalls, nextCalls, addCalls, resetCalls, clearCalls, lastCalls, unusedFlag, isEmptyCalls, popCalls;

    static final void resetState(int mode) {
        SceneResetter.reset(-1);
        resetCalls++;
        EntityFlags.pending = false;
        if (mode != 100)
            unusedFlag = 40;
    }

    /**
     * The sentinel starts linked to itself, so the walks and splices need no null checks.
     */
    public NodeQueue() {
        head = new Effect();
        head.next = head;
        head.previous = head;
    }

    /**
     * Unlinks and returns the first node, or returns null when the queue is empty. A nonzero flag
     * runs clear before the unlink.
     */
    final Effect popFirst(int flag) {
        popCalls++;
        Effect node = head.next;
        if (head == node)
            return null;
        else {
            if (0 != flag)
                clear((byte) 0);
            node.unlink(true);
            return node;
        }
    }

    final boolean isEmpty(int threshold) {
        isEmptyCalls++;
        // Any threshold above -75 answers false whatever the contents, so isEmpty(-100) reports
        // the real state.
        if (threshold > -75)
            return false;
        if (head != head.next)
            return false;
        return true;
    }

    /**
     * Returns the cursor node and steps the cursor forward through next. Start a walk with
     * firstCursor.
     */
    final Effect nextCursor(byte mode) {
        nextCalls++;
        Effect node = cursor;
        if (node == head) {
            cursor = null;
            return null;
        } else {
            if (mode != -26)
                unusedFlag = 58;
            cursor = node.next;
            return node;
        }
    }

    final void clear(byte mode) {
        // For mode 0, the divisor (-67 - 0) / 53 is -1, and -38 % -1 is 0. A mode from -119 to -15
        // makes the divisor zero.
        int unusedValue = -38 % ((-67 - mode) / 53);
        while (true) {
            Effect e = head.next;
            if (e == head) {
                clearCalls++;
                cursor = null;
                return;
            }
            e.unlink(true);
        }
    }

    final Effect firstCursor(int mode) {
        // addNode passes 8, giving (8 + 55) / 63 = 1.
        int unusedValue = 28 % ((mode - -55) / 63);
        firstCalls++;
        Effect node = head.next;
        if (head == node) {
            cursor = null;
            return null;
        } else {
            cursor = node.next;
            return node;
        }
    }

    /**
     * Appends the node just before the sentinel, at the tail. Any mode other than 18 first
     * restarts the cursor through firstCursor.
     */
    final void addNode(int mode, Effect node) {
        if (mode != 18)
            firstCursor(8);
        if (node.previous != null)
            node.unlink(true);
        addCalls++;
        node.next = head;
        // This line must read head.previous before the next two lines overwrite the old tail's
        // links.
        node.previous = head.previous;
        node.previous.next = node;
        node.next.previous = node;
    }

    final Effect lastCursor(int mode) {
        lastCalls++;
        Effect node = head.previous;
        if (mode != -10244)
            unusedFlag = -45;
        if (head == node) {
            cursor = null;
            return null;
        } else {
            cursor = node.previous;
            return node;
        }
    }

    /**
     * Adds the node count to start, so count(0) on three nodes gives 3.
     */
    final int count(int start) {
        countCalls++;
        int count = start;
        for (Effect e = head.next; e != head; e = e.next)
            count++;
        return count;
    }

    /**
     * Builds an outgoing entry with a buffer sized from boundedValue.limit: -1 gives 260 bytes, -2
     * gives 10000, up to 18 gives 20, above 98 gives 260, and 19 to 98 gives 100. The entry is
     * then keyed with the cipher, its type's value is written as the first byte, and its position
     * is reset. If create is false, it returns null.
     */
    static final OutgoingEntry createSoundEntry(BoundedValue boundedValue, boolean create, StreamCipher cipher) {
        try {
            createCalls++;
            if (!create)
                return null;
            OutgoingEntry entry = EntryProvider.provide((byte) 123);
            entry.size = boundedValue.limit;
            entry.type = boundedValue;
            if (~entry.size == 0)
                entry.buffer = new CipheredBuffer(260);
            else if (~entry.size == 1)
                entry.buffer = new CipheredBuffer(10000);
            else if (entry.size <= 18)
                entry.buffer = new CipheredBuffer(20);
            else if (~entry.size < -99)
                entry.buffer = new CipheredBuffer(260);
            else
                entry.buffer = new CipheredBuffer(100);
            entry.buffer.setCipher((byte) -103, cipher);
            entry.buffer.writeCipheredByte((byte) 90, entry.type.getValue((byte) 102));
            entry.position = 0;
            return entry;
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, "wo.B(" + (boundedValue != null ? "{...}" : "null") + ',' + create + ',' + (cipher != null ? "{...}" : "null") + ')');
        }
    }
}

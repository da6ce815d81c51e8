/**
 * Circular doubly linked queue of LinkedNodes (their LinkedNode links) with a sentinel head and
 * one iteration cursor. The check arguments are not used.
 */
final class ActionQueue {
    LinkedNode head = new LinkedNode();
    private LinkedNode cursor;

    ActionQueue() {
        // Empty: the head linked to itself.
        head.next = head;
        head.previous = head;
    }

    /** Links node at the back; a node already in a list is moved. */
    final void addLast(LinkedNode node, int check) {
        if (node.previous != null)
            node.unlink((byte) 0);
        node.previous = head.previous;
        node.next = head;
        node.previous.next = node;
        node.next.previous = node;
    }

    /** Links node at the front; a node already in a list is moved. */
    final void addFirst(LinkedNode node, int check) {
        if (node.previous != null)
            node.unlink((byte) 0);
        node.previous = head;
        node.next = head.next;
        node.previous.next = node;
        node.next.previous = node;
    }

    /** Unlinks and returns the first node, or null when empty. */
    final LinkedNode removeFirst(int check) {
        LinkedNode node = head.next;
        if (node == head)
            return null;
        node.unlink((byte) 0);
        return node;
    }

    /** Unlinks and returns the last node, or null when empty. */
    final LinkedNode removeLast(int check) {
        LinkedNode node = head.previous;
        if (node == head)
            return null;
        node.unlink((byte) 0);
        return node;
    }

    /** The node peekFirst/peekNext returned last. */
    private LinkedNode peeked;

    /** The first node without unlinking it, or null when empty. */
    final LinkedNode peekFirst(int check) {
        LinkedNode node = head.next;
        peeked = node == head ? null : node;
        return peeked;
    }

    /**
     * The node after the one last peeked, or null at the end. When the caller unlinked the peeked
     * node (the mouse move sender does), the walk goes on from the new first node.
     */
    final LinkedNode peekNext(int check) {
        if (peeked == null) {
            return null;
        }
        if (peeked.next == null) {
            return peekFirst(check);
        }
        LinkedNode node = peeked.next;
        peeked = node == head ? null : node;
        return peeked;
    }

    /** Starts the cursor: returns the first node and keeps its successor. */
    final LinkedNode first(int check) {
        LinkedNode node = head.next;
        if (node == head) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    /** Returns the cursor node and steps on; null once the head is reached. */
    final LinkedNode next(int check) {
        LinkedNode node = cursor;
        if (node == null || node == head) {
            cursor = null;
            return null;
        }
        cursor = node.next;
        return node;
    }

    /** Starts a backward walk: returns the last node. */
    final LinkedNode last(int check) {
        LinkedNode node = head.previous;
        if (node == head) {
            cursor = null;
            return null;
        }
        cursor = node.previous;
        return node;
    }

    /** Returns the cursor node and steps backward. */
    final LinkedNode previous(int check) {
        LinkedNode node = cursor;
        if (node == null || node == head) {
            cursor = null;
            return null;
        }
        cursor = node.previous;
        return node;
    }

    final boolean isEmpty(int check) {
        return head.next == head;
    }

    final int size(int check) {
        int count = 0;
        for (LinkedNode node = head.next; node != head; node = node.next)
            count++;
        return count;
    }

    /** Unlinks every node. */
    final void clear(boolean check) {
        for (;;) {
            LinkedNode node = head.next;
            if (node == head)
                break;
            node.unlink((byte) 0);
        }
        cursor = null;
    }
}

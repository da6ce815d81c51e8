/*
 * Tests the intrusive node queues and the keyed node table, with the check arguments their callers
 * pass. Each test gives its nodes the keys 1, 2 and 3, walks the structure while appending each
 * key to a StringBuilder, and compares the string, so "123" means head-to-tail order. The remove
 * and pop calls then confirm the same order and return null once the structure is empty. No state
 * is shared between the tests.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The linked lists and the hash table of part B, with the check values their callers pass. */
public class NodeListTest {

    /**
     * Sets only the key, which the tests read back to record walk order.
     */
    private static LinkedNode node(long key) {
        LinkedNode n = new LinkedNode();
        n.key = key;
        return n;
    }

    private static Effect effect(long key) {
        Effect e = new Effect();
        e.key = key;
        return e;
    }

    @Test
    public void nodeQueueKeepsOrderThroughAddRemoveAndIterate() {
        NodeQueue queue = new NodeQueue();
        Effect a = effect(1), b = effect(2), c = effect(3);
        assertTrue(queue.isEmpty(-90));
        queue.addNode(18, a);
        queue.addNode(18, b);
        queue.addNode(18, c);
        StringBuilder order = new StringBuilder();
        // The walk ends when nextCursor returns null after the last node.
        for (Effect e = queue.firstCursor(64); e != null; e = queue.nextCursor((byte) -26))
            order.append(e.key);
        assertEquals("123", order.toString());
        // Adding a linked node moves it to the back.
        queue.addNode(18, a);
        assertEquals(4, queue.count(1));
        // Because a moved behind c, the pops come out b, c, a, and a fourth pop returns null.
        assertSame(b, queue.popFirst(0));
        assertSame(c, queue.popFirst(0));
        assertSame(a, queue.popFirst(0));
        assertNull(queue.popFirst(0));
        assertTrue(queue.isEmpty(-90));
    }

    @Test
    public void actionQueueKeepsOrderAndWalksBothWays() {
        ActionQueue queue = new ActionQueue();
        LinkedNode a = node(1), b = node(2), c = node(3);
        queue.addLast(b, 0);
        queue.addLast(c, 0);
        queue.addFirst(a, 0);
        StringBuilder order = new StringBuilder();
        LinkCursor cursor = new LinkCursor(queue);
        // The cursor starts with getNext and advances with getPrevious, yielding the keys 1, 2, 3
        // from head to tail.
        for (LinkedNode n = cursor.getNext((byte) 124); n != null; n = cursor.getPrevious((byte) 70))
            order.append(n.key);
        // last and previous walk from tail to head, appending 3, 2, 1, so the string becomes
        // "123321".
        for (LinkedNode n = queue.last(0); n != null; n = queue.previous(0))
            order.append(n.key);
        assertEquals("123321", order.toString());
        // A peek walk goes on after the caller unlinks the node it peeked.
        order.setLength(0);
        // After a is unlinked, peekNext still yields b and c, and size then counts only those two.
        for (LinkedNode n = queue.peekFirst(0); n != null; n = queue.peekNext(0)) {
            order.append(n.key);
            if (n == a)
                n.unlink((byte) -42);
        }
        assertEquals("123", order.toString());
        assertEquals(2, queue.size(0));
        assertSame(c, queue.removeLast(0));
        assertSame(b, queue.removeFirst(0));
        assertTrue(queue.isEmpty(0));
        assertNull(queue.removeFirst(0));
    }

    @Test
    public void linkedQueueKeepsOrderThroughInsertAndRemove() {
        LinkedQueue queue = new LinkedQueue();
        Effect a = effect(1), b = effect(2), c = effect(3);
        queue.insertLast(c, (byte) 0);
        queue.insertFirst(a, (byte) 0);
        // insertBefore puts b ahead of c, so a (inserted first), b, c gives "123".
        queue.insertBefore(b, c);
        StringBuilder order = new StringBuilder();
        LinkedNodeIterator it = new LinkedNodeIterator(queue);
        for (Effect e = it.nextNode(1); e != null; e = it.previousNode((byte) 30))
            order.append(e.key);
        assertEquals("123", order.toString());
        // Inserting the already linked a moves it behind c, so after b and c are removed, a is at
        // the front.
        queue.insertLast(a, (byte) 0);
        assertSame(b, queue.removeFirst(0));
        assertSame(c, queue.removeFirst(0));
        assertSame(a, queue.peekFirst(0));
        queue.clear(false);
        assertTrue(queue.isEmpty(0));
        // clear(false) leaves a unlinked as well as the queue empty.
        assertFalse(a.isLinked(true));
    }

    @Test
    public void linkedNodeTableFindsByKeyWithDuplicatesAndWalksAll() {
        LinkedNodeTable table = new LinkedNodeTable(16);
        LinkedNode a = new LinkedNode(), other = new LinkedNode(), dup = new LinkedNode(), d = new LinkedNode();
        table.put(1L, a, (byte) -115);
        table.put(17L, other, (byte) -115); // same bucket as 1
        table.put(1L, dup, (byte) -115);
        table.put(5L, d, (byte) -115);
        // get returns the first node put under key 1, which is a. getNext then returns dup, the
        // later node with the same key, and skips other, whose key 17 differs. A third call
        // returns null.
        assertSame(a, table.get(1L, 0));
        assertSame(dup, table.getNext((byte) 60));
        assertNull(table.getNext((byte) 60));
        assertSame(other, table.get(17L, 0));
        assertNull(table.get(33L, 0));
        assertEquals(4, table.countNodes((byte) 126));
        int walked = 0;
        // Each walk visits all four nodes, so the two walks together give 8.
        for (LinkedNode n = table.getFirst(false); n != null; n = table.advance(12938))
            walked++;
        NodeCursor cursor = new NodeCursor(table);
        for (LinkedNode n = cursor.firstNode(2431); n != null; n = cursor.nextNode(-1))
            walked++;
        assertEquals(8, walked);
        LinkedNode[] all = new LinkedNode[4];
        // copyNodes fills the array from index 0 and returns the count copied.
        assertEquals(4, table.copyNodes(all, 0));
        // Unlinking takes the node out of its bucket; putting it again moves it.
        a.unlink((byte) -42);
        assertFalse(a.isQueued((byte) 0));
        assertSame(dup, table.get(1L, 0));
        // Putting the still-linked dup under key 9 removes it from key 1, so get(1L) finds
        // nothing.
        table.put(9L, dup, (byte) -115);
        assertNull(table.get(1L, 0));
        assertSame(dup, table.get(9L, 0));
        table.clear(false);
        assertEquals(0, table.countNodes((byte) 126));
    }
}

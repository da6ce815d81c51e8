/** Link of the chain of scene entities on a tile (singly linked by next). */
final class ChainNode {
    static int sequence;
    static GroupCache archive6;
    static int chainId;
    ChainNode next;
    SpanningEntity entity;
    SpanningEntity node;

    ChainNode() {
    }

    /** Drops the node's references once it is taken off its chain. */
    final void unlink(int check) {
        next = null;
        entity = null;
        node = null;
    }
}

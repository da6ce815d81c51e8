/**
 * A request node of the update server's queues (ResourceLoader): key is the request as the server
 * knows it (archive << 16 | group). It is a field of its own, apart from the key of the table the
 * request is filed in (LinkedNodeTable.put sets LinkedNode's, which CachedArchive sets to the group
 * id), so filing a request does not change what is asked for.
 */
class Node extends CachedNode {
    long key;

    Node() {
    }
}

/**
 * Node that can sit in a hash table (its LinkedNode links) and in a queue (its Effect links) at
 * the same time, as the LRU caches need: the table finds it by key, the queue keeps its age.
 */
class CachedNode extends LinkedNode {

    CachedNode() {
    }
}

/**
 * refCount and value are volatile, so writes to them are visible to other threads without a lock.
 */
public class CacheNode {
    CacheNode       next;
    public volatile int refCount = 0;
    int             hashKey;
    public int      slotIndex;
    int             size;
    public volatile Object value;
    Object          owner;
}

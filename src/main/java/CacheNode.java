/**
 * refCount and value are volatile, so writes to them are visible to other threads without a lock.
 */
public class CacheNode {
    /** A cache emptied with the other caches (PingWorker.clearCaches). */
    static LinkedCache cache = new LinkedCache(64);

    CacheNode       next;
    public volatile int refCount = 0;
    int             hashKey;
    public int      slotIndex;
    int             size;
    public volatile Object value;
    Object          owner;
}

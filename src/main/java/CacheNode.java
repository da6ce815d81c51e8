/**
 * refCount and value are volatile, so writes to them are visible to other threads without a lock.
 */
public class CacheNode {
    /** A cache emptied with the other caches (PingWorker.clearCaches). */
    static LinkedCache cache = new LinkedCache(64);

    /** Unloads the interface of the given id (TerrainRenderer.clearEntry) when no tracked use kept it (GraphicsFactory.resetEntityFlags); check is -128. */
    static final void release(int id, int check) {
        TerrainRenderer.clearEntry(10, id);
    }

    CacheNode       next;
    public volatile int refCount = 0;
    int             hashKey;
    public int      slotIndex;
    int             size;
    public volatile Object value;
    Object          owner;
}

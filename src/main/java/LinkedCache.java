/**
 * Size-limited cache by key. New values are held strongly; age() turns values that were not used
 * for a while into soft references, which the garbage collector may drop. When the cache is full
 * the least recently used entry is evicted. Entries sit in a LinkedNodeTable by key and in a
 * LinkedQueue in order of use (oldest first). The check arguments are not used.
 */
final class LinkedCache {
    /** Matches of the last name search, or null. */
    static short[] results;
    /** Index of the current scope. */
    static int currentIdx;

    private final int capacity;
    private int remaining;
    private final LinkedNodeTable table;
    private final LinkedQueue queue = new LinkedQueue();
    private Effect cursor;

    LinkedCache(int capacity) {
        this(capacity, capacity);
    }

    /** capacity in size units; the table gets the first power of two not below tableSize. */
    LinkedCache(int capacity, int tableSize) {
        this.capacity = capacity;
        this.remaining = capacity;
        int size = 1;
        while (size < tableSize)
            size += size;
        table = new LinkedNodeTable(size);
    }

    /** The value for key, or null. A hit makes the entry the newest and holds it strongly again. */
    final Object get(long key, int check) {
        CacheEntry entry = (CacheEntry) table.get(key, 0);
        if (entry == null)
            return null;
        Object value = entry.getCached(-60);
        if (value == null) {
            // A soft value the collector has dropped.
            discard(entry);
            return null;
        }
        if (entry.isSoftReference(-20)) {
            StrongCacheEntry strong = new StrongCacheEntry(value, entry.capacity);
            table.put(entry.key, strong, (byte) -115);
            queue.insertLast(strong, (byte) 0);
            strong.age = 0;
            entry.unlink((byte) 0);
            entry.unlink(true);
        } else {
            queue.insertLast(entry, (byte) 0);
            entry.age = 0;
        }
        return value;
    }

    /** Stores value under key; evicts the oldest entries until size fits. */
    final void put(Object value, long key, int size) {
        if (size > capacity)
            throw new IllegalStateException("s>cs");
        remove(0, key);
        remaining -= size;
        while (remaining < 0) {
            CacheEntry oldest = (CacheEntry) queue.removeFirst(0);
            if (oldest == null)
                break;
            discard(oldest);
        }
        StrongCacheEntry entry = new StrongCacheEntry(value, size);
        table.put(key, entry, (byte) -115);
        queue.insertLast(entry, (byte) 0);
        entry.age = 0;
    }

    /** Drops the entry of key, if any. */
    final void remove(int check, long key) {
        CacheEntry entry = (CacheEntry) table.get(key, 0);
        if (entry != null)
            discard(entry);
    }

    private final void discard(CacheEntry entry) {
        entry.unlink((byte) 0);
        entry.unlink(true);
        remaining += entry.capacity;
    }

    /**
     * Ages every strongly held entry by one; one older than maxAge becomes a soft reference.
     * Soft entries whose value was collected are dropped.
     */
    final void age(int check, int maxAge) {
        for (CacheEntry entry = (CacheEntry) queue.first((byte) 0); entry != null; entry = (CacheEntry) queue.next(0)) {
            if (entry.isSoftReference(-20)) {
                if (entry.getCached(-60) == null)
                    discard(entry);
            } else if (++entry.age > maxAge) {
                SoftCacheEntry soft = new SoftCacheEntry(entry.getCached(-60), entry.capacity);
                table.put(entry.key, soft, (byte) -115);
                queue.insertBefore(soft, entry);
                soft.age = entry.age;
                entry.unlink((byte) 0);
                entry.unlink(true);
            }
        }
    }

    /** Drops every entry that is only softly held, keeping the strongly held ones. */
    final void removeSoft(byte check) {
        for (CacheEntry entry = (CacheEntry) queue.first((byte) 0); entry != null; entry = (CacheEntry) queue.next(0)) {
            if (entry.isSoftReference(-20))
                discard(entry);
        }
    }

    /** Drops every entry. */
    final void clear(byte check) {
        queue.clear(false);
        table.clear(false);
        remaining = capacity;
    }

    /** Starts a walk over the values, oldest first; soft values already collected are skipped. */
    final Object first(int check) {
        cursor = queue.first((byte) 0);
        return next((byte) 0);
    }

    /** The next value of the walk started by first, or null at the end. */
    final Object next(byte check) {
        while (cursor != null) {
            CacheEntry entry = (CacheEntry) cursor;
            cursor = queue.next(0);
            Object value = entry.getCached(-60);
            if (value != null)
                return value;
        }
        return null;
    }

    /** Number of entries held. */
    final int count(int check) {
        return queue.size(0);
    }
}

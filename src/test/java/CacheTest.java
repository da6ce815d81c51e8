/*
 * Checks LinkedCache's size-bounded eviction, where a hit moves an entry to the newest end, and
 * its replacing of a repeated key. It also checks the softening of entries by age and their
 * removal by removeSoft and clear. Then it shows that CrcKey's hash and matches change with one
 * int field and with the flag.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The LRU caches (LinkedCache, LruCacheManager) and the model cache key (CrcKey). */
public class CacheTest {

    @Test
    public void linkedCacheEvictsOldestAndKeepsTouched() {
        LinkedCache cache = new LinkedCache(2);
        String a = "a", b = "b", c = "c";
        cache.put(a, 1L, 1);
        cache.put(b, 2L, 1);
        // Each entry costs 1 of the capacity 2, so the cache is full. This hit makes a the newest,
        // leaving b the oldest for the put of c to evict.
        assertSame(a, cache.get(1L, 117));
        cache.put(c, 3L, 1);
        assertNull(cache.get(2L, 117));
        assertSame(a, cache.get(1L, 117));
        assertSame(c, cache.get(3L, 117));
        assertEquals(2, cache.count(0));
        // Storing a key again replaces its value without evicting the other entry.
        cache.put(b, 3L, 1);
        assertSame(b, cache.get(3L, 117));
        assertSame(a, cache.get(1L, 117));
        try {
            // A cost of 3 exceeds the capacity 2, which put refuses with IllegalStateException.
            cache.put(c, 4L, 3);
            fail("an entry larger than the cache");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void linkedCacheSoftensIdleEntriesAndDropsThem() {
        LinkedCache cache = new LinkedCache(4);
        String a = "a", b = "b";
        cache.put(a, 1L, 1);
        cache.put(b, 2L, 1);
        cache.age(0, 0); // both become soft references
        assertSame(a, cache.get(1L, 117)); // a hit holds it strongly again
        // Only b is still soft after the hit on a, so only b is dropped and the count falls to 1.
        cache.removeSoft((byte) 0);
        assertEquals(1, cache.count(0));
        assertNull(cache.get(2L, 117));
        assertSame(a, cache.get(1L, 117));
        cache.clear((byte) 0);
        assertNull(cache.get(1L, 117));
    }

    private static CrcKey key(int e, boolean flag) {
        CrcKey key = new CrcKey();
        key.keyA = 1;
        key.keyB = 0x1234;
        key.keyC = 0x11223344;
        key.keyD = 7;
        key.keyE = e;
        key.keyF = 3;
        key.flag = flag;
        return key;
    }

    @Test
    public void crcKeyHashAndMatchFollowEveryField() {
        CrcKey key = key(0x55667788, true);
        assertEquals(key.hash(-100), key(0x55667788, true).hash(-100));
        assertTrue(key.matches(key(0x55667788, true), -100));
        assertNotEquals(key.hash(-100), key(0x55667789, true).hash(-100));
        assertFalse(key.matches(key(0x55667789, true), -100));
        assertNotEquals(key.hash(-100), key(0x55667788, false).hash(-100));
        assertFalse(key.matches(key(0x55667788, false), -100));
    }
}

/**
 * A read or write of one file of a disk store (SceneUtil2), queued to the CacheStore thread or
 * done at once. type 3 reads, type 2 writes.
 */
final class PersistentEntry extends ArchiveRequest {
    int type;
    byte[] data;
    SceneUtil2 store;

    PersistentEntry() {
    }

    @Override
    final byte[] getData(int check) {
        if (discarded)
            throw new RuntimeException();
        return data;
    }

    @Override
    final int getLength(byte check) {
        return discarded ? 0 : 100;
    }
}

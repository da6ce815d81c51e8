/**
 * A request for one file of an archive, from the disk store (PersistentEntry) or from the update
 * server (ResourceRequest). CachedArchive keeps them in a table by file id while they load.
 */
abstract class ArchiveRequest extends Node {
    /** Kept after use (an urgent request); others are dropped once their data is taken. */
    boolean persistent;
    /** True while the data is still on its way (or the request failed and holds none). */
    volatile boolean discarded = true;
    /** Set by the expiry sweep; a request still marked on the next sweep is dropped. */
    boolean touched;

    ArchiveRequest() {
    }

    /** The data, or null while it is not there. */
    abstract byte[] getData(int check);

    /** How much of the data has arrived, in percent. */
    abstract int getLength(byte check);
}

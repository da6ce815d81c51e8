/**
 * The disk store worker: a thread that runs the reads and writes of disk stores (SceneUtil2) in
 * the order they were queued, so the game loop never waits for the disk. pendingLimit is the
 * number of requests still queued.
 */
final class CacheStore implements Runnable {
    /** Right edge of the 2D clip area (BoundedValue.threshold is the bottom, ClipBounds.clipTop the top). */
    static int clipRight;
    /** Texture cache emptied by TextureLoader.clearAllCaches. */
    static LinkedCache cache = new LinkedCache(64);
    private final LinkedQueue queue = new LinkedQueue();
    /** Requests queued and not yet done. */
    volatile int pendingLimit = 0;
    private boolean stopped;
    private Thread thread;

    /** Empties the texture cache. */
    static final void reset(boolean check) {
        cache.clear((byte) 0);
    }

    CacheStore() {
        thread = new Thread(this, "disk store");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Queues a read of file from store; the request's data is null when the store lacks it. It is
     * kept (persistent) while it waits, so asking again does not queue the read again.
     */
    final PersistentEntry open(int file, byte check, SceneUtil2 store) {
        PersistentEntry request = new PersistentEntry();
        request.type = 3;
        request.key = file;
        request.store = store;
        request.persistent = true;
        enqueue(request);
        return request;
    }

    /** Reads file from store at once; the returned request is already complete. */
    final PersistentEntry openDirect(int file, byte check, SceneUtil2 store) {
        PersistentEntry request = new PersistentEntry();
        request.type = 1;
        request.key = file;
        request.store = store;
        request.persistent = true;
        synchronized (queue) {
            // A write of the same file still queued has the newest bytes.
            PersistentEntry newest = null;
            for (Effect node = queue.first((byte) 0); node != null; node = queue.next(0)) {
                PersistentEntry queued = (PersistentEntry) node;
                if (queued.key == file && queued.store == store && queued.type == 2) {
                    newest = queued;
                }
            }
            if (newest != null) {
                request.data = newest.data;
                request.discarded = false;
                return request;
            }
        }
        request.data = store.read(file, 0);
        request.discarded = false;
        return request;
    }

    /** Queues a write of data as file of store. */
    final PersistentEntry store(int file, byte[] data, byte check, SceneUtil2 store) {
        PersistentEntry request = new PersistentEntry();
        request.type = 2;
        request.key = file;
        request.data = data;
        request.store = store;
        request.persistent = false;
        enqueue(request);
        return request;
    }

    private final void enqueue(PersistentEntry request) {
        synchronized (queue) {
            queue.insertLast(request, (byte) 0);
            pendingLimit++;
            queue.notifyAll();
        }
    }

    /** Stops the thread once the queued requests are done. */
    final void stop(int check) {
        synchronized (queue) {
            stopped = true;
            queue.notifyAll();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void run() {
        while (true) {
            PersistentEntry request;
            synchronized (queue) {
                while (true) {
                    request = (PersistentEntry) queue.removeFirst(0);
                    if (request != null)
                        break;
                    if (stopped)
                        return;
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                pendingLimit--;
            }
            try {
                if (request.type == 2) {
                    request.store.write((int) request.key, request.data, request.data.length, 0);
                } else if (request.type == 3) {
                    request.data = request.store.read((int) request.key, 0);
                }
            } catch (Exception e) {
                request.data = null;
            }
            request.discarded = false;
        }
    }
}

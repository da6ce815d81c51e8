/** The socket being opened for the current connection attempt. */
final class PendingRequests {
    static CacheNode socketRequest;
}

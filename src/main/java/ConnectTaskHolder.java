/**
 * The socket request of the login in progress (refCount: 0 waiting, 1 connected, 2 failed; value: the Socket).
 */
final class ConnectTaskHolder {
	static CacheNode connectTask;
}

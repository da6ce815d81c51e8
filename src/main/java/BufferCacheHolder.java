/**
 * Address of the lobby server.
 */
final class BufferCacheHolder {
	static BufferCache bufferCacheB = new BufferCache();
}

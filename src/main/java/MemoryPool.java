/** How many of the 100 KB reserve blocks (ChannelFormat.buffers) are held. */
final class MemoryPool {
	static int unusedOffset;

	private MemoryPool() {
	}
}

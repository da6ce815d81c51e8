/** A pool of buffers emptied with the caches, and the id of the component being reset. */
final class TextureSub3 {
	static LinkedCache bufferPool = new LinkedCache(32);
	static int resetCallCount = -1;
}

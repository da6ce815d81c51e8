/** Decoded images by file id (LocalPlayerHolder.loadEntry). */
final class RasterizerCache {
	static LinkedCache entries = new LinkedCache(64);
}

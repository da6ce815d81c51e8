/**
 * Kind of game login to make: 13 a reconnect, anything else a fresh login.
 */
final class TextureSourceCounter {
	static int pendingCount;
}

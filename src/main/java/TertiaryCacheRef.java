/** The third archive handed to the music player. */
final class TertiaryCacheRef {
	static GroupCache cache;
}

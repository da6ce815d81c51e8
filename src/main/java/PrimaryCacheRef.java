/** The first archive handed to the music player. */
final class PrimaryCacheRef {
	static GroupCache cache;
}

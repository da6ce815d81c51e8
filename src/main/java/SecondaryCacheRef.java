/** The second archive handed to the music player. */
final class SecondaryCacheRef {
	static GroupCache cache;
}

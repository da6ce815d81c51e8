/** Static state shared by the code that names Archives. */
final class Archives {
	static GroupCache spriteArchive;
	static GroupCache spriteCache;
}

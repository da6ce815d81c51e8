/** Holds the handles of archives 15 and 23. */
final class ArchivePair {
	static GroupCache archive15;
	static GroupCache archive23;
}

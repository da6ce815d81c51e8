/** Holds the handle of archive 25. */
final class ArchiveSlot25 {
	static GroupCache archive25;
}

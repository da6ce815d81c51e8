/** Holds the handle of archive 5. */
final class ArchiveSlot5 {
	static GroupCache archive5;
}

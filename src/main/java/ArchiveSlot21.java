/** Holds the handle of archive 21. */
final class ArchiveSlot21 {
	static GroupCache archive21;
}

/** Holds the handle of archive 16. */
final class ArchiveSlot16 {
	static GroupCache archive16;
}

/** Holds the handle of archive 13. */
final class ArchiveSlot13 {
	static GroupCache archive13;
}

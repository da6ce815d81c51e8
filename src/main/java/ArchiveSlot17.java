/** Holds the handle of archive 17. */
final class ArchiveSlot17 {
	static GroupCache archive17;
}

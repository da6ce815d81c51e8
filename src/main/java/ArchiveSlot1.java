/** Holds the handle of archive 1. */
final class ArchiveSlot1 {
	static GroupCache archive1;
}

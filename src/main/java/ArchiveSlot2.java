/** Holds the handle of archive 2. */
final class ArchiveSlot2 {
	static GroupCache archive2;
}

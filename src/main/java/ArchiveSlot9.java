/** Holds the handle of archive 9. */
final class ArchiveSlot9 {
	static GroupCache archive9;
}

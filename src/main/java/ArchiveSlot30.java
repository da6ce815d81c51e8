/** Holds the handle of archive 30. */
final class ArchiveSlot30 {
	static GroupCache archive30;
}

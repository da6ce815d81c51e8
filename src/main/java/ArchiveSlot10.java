/** Holds the handle of archive 10. */
final class ArchiveSlot10 {
	static GroupCache archive10;
}

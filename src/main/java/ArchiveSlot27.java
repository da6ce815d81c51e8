/** Holds the handle of archive 27. */
final class ArchiveSlot27 {
	static GroupCache archive27;
}

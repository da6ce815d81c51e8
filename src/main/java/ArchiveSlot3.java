/** Holds the handle of archive 3. */
final class ArchiveSlot3 {
	static GroupCache archive3;
}

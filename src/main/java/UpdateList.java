/** Number of npcs in NpcUpdater.activeIndices whose update blocks follow in this packet. */
final class UpdateList {
	static int unusedIndex;
}

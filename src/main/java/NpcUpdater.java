/**
 * The npc indices whose update blocks PathFinder.readSyncBlocks reads (the first
 * UpdateList.unusedIndex of activeIndices). Nothing fills the list yet.
 */
final class NpcUpdater {
	static int[] activeIndices = new int[32768];
}

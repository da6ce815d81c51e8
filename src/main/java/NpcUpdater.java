/**
 * The npc indices whose update blocks PathFinder.readSyncBlocks reads (the first
 * UpdateList.unusedIndex of activeIndices). Nothing fills the list yet.
 */
final class NpcUpdater {
	static int[] activeIndices = new int[32768];

	/** Called once per tick (SceneTileBuffer); no code marks npcs for the list, so there is nothing to rebuild. */
	static final void refreshActiveNpcs(int check) {
	}
}

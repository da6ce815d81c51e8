/** The per-tick NPC step SceneTileBuffer calls (the update blocks' list is MaskUpdateState.maskIndices). */
final class NpcUpdater {
	/** Called once per tick (SceneTileBuffer); there is nothing to rebuild. */
	static final void refreshActiveNpcs(int check) {
	}
}

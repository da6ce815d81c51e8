/** How many NPC indices SettingsWriter.npcIndices holds for this update. */
final class NpcUpdateState {
	static int updatedCount;
}

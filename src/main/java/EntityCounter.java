/** How many NPC indices SettingsWriter.visibleIds holds: the NPCs in view, in update order. */
final class EntityCounter {
	static int count;
}

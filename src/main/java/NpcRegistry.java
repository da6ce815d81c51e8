/** The NPCs the server has told about, as NpcNodes keyed by NPC index. */
final class NpcRegistry {
	static LinkedNodeTable npcs = new LinkedNodeTable(64);

	private NpcRegistry() {
	}
}

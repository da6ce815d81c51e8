/** Puts an Npc into NpcRegistry.npcs, keyed by its index. */
final class NpcNode extends LinkedNode {
	Npc npc;

	NpcNode(Npc npc) {
		this.npc = npc;
	}
}

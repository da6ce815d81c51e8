/** Every known NPC node, the first NpcTracker.count in use (EntityUpdater appends, DualByteNoiseGenerator rebuilds from NpcRegistry.npcs). */
final class NpcSlots {
	static NpcNode[] entries = new NpcNode[32768];
}

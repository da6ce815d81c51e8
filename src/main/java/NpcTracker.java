/** How many entries of NpcSlots.entries are in use. */
final class NpcTracker {
	static int count;
}

/** Static state shared by the code that names NpcList. */
final class NpcList {
	static int npcCount;
}

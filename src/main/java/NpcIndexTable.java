/** Static state shared by the code that names NpcIndexTable. */
final class NpcIndexTable {
	static int[] npcIndices;
}

/** The NPCs of the scene. */
final class NpcTable {
    static LinkedNodeTable npcs = new LinkedNodeTable(64);
}

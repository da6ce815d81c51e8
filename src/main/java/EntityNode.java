/** A node that refers to an NPC (in the entity tables, cell lists and entity lists). */
class EntityNode extends LinkedNode {
    static int selectedType = -1;
    Npc entity;

    EntityNode() {
    }
}

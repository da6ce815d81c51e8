/** The entries of the open menu (bottom entry first). */
final class EntityLists {
    static ActionQueue entityList = new ActionQueue();
}

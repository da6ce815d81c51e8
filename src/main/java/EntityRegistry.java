/** The NPC entity nodes by key, and the list of entity nodes. */
final class EntityRegistry {
    static LinkedNodeTable entityTable = new LinkedNodeTable(64);
    static ActionQueue entityList = new ActionQueue();
}

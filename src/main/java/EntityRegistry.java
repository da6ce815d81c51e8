/** The NPC entity nodes by key. */
final class EntityRegistry {
    static LinkedNodeTable entityTable = new LinkedNodeTable(64);
}

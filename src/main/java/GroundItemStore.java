/** Puts ground items into the pile of their tile (ResourceCache5.groundItems, key plane << 28 | y << 14 | x, as CachedRandomFile looks piles up). */
final class GroundItemStore {
    /** Adds item on top of the pile at (x, y) of plane, creating the pile when needed. */
    static final void add(GroundItem item, int check, int x, int plane, int y) {
        long key = (long) (x | y << 14 | plane << 28);
        GroundItemPile pile = (GroundItemPile) ResourceCache5.groundItems.get(key, 0);
        if (pile == null) {
            pile = new GroundItemPile();
            ResourceCache5.groundItems.put(key, pile, (byte) -115);
        }
        pile.items.addFirst(item, 0);
    }
}

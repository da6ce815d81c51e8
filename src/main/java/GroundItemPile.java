/** The items lying on one ground tile. */
final class GroundItemPile extends LinkedNode {
    ActionQueue items = new ActionQueue();

    GroundItemPile() {
    }
}

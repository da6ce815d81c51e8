/** An item lying on the ground: its id and amount. */
final class GroundItem extends LinkedNode {
    int id;
    int amount;

    GroundItem(int id, int amount) {
        this.id = id;
        this.amount = amount;
    }
}

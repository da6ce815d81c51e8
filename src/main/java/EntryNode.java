/** A node holding an id and a value (WeightedNoiseRenderer.defaultEntry: id 0, value -1). */
final class EntryNode extends LinkedNode {
	final int id;
	int value;

	EntryNode(int id, int value) {
		this.id = id;
		this.value = value;
	}
}

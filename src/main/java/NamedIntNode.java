/** A hash-table node pairing a name with an int (AttributeTable's index from string value back to key). */
final class NamedIntNode extends LinkedNode {
	String name;
	int value;

	NamedIntNode(String name, int value) {
		this.name = name;
		this.value = value;
	}
}

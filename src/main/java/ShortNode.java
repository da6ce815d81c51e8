/** A table node holding one short value. */
final class ShortNode extends LinkedNode {
	short value;

	ShortNode(int value) {
		this.value = (short) value;
	}
}

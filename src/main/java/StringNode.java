/** A hash-table node holding one string value (a string param of a config definition). */
final class StringNode extends LinkedNode {
	String value;

	StringNode(String value) {
		this.value = value;
	}
}

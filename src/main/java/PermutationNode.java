/**
 * A 512-byte permutation table of a noise texture (entries 256..511 repeat 0..255).
 */
final class PermutationNode {
	final byte[] table;

	PermutationNode(byte[] table) {
		this.table = table;
	}
}

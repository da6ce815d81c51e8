/**
 * Holds an incoming packet type listed by WorkerState.getBuffers: the item a component shows
 * (type 62, 10 bytes: the component as an int, interface << 16 | component, the item as a short,
 * 65535 none, the amount as an int), queued as the component update 9 that the game tick applies.
 * Its opcode and size are not in the first commit; they are chosen here.
 */
final class ItemNode {
	static BitBuffer bitBuffer = new BitBuffer(62, 10);

	private ItemNode() {
	}
}

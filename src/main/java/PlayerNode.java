/**
 * Holds incoming packet type descriptors listed by WorkerState.getBuffers. bitBuffer is the
 * player-update packet (PlayerMoveDecoder.readPlayerUpdate): opcode 71 (its place in the list) and
 * a two-byte size, chosen here as the first commit does not say; altBitBuffer stays null.
 */
final class PlayerNode {
	static BitBuffer altBitBuffer;
	static BitBuffer bitBuffer = new BitBuffer(71, -2);

	private PlayerNode() {
	}
}

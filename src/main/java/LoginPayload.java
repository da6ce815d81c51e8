/**
 * The player block of a game login reply: in bit mode, the local player's plane and absolute tile
 * (2 + 14 + 14 bits), then for every other player slot its 18-bit region hash (plane, region x
 * and y), then byte mode again. Kept here for the player update that follows.
 */
final class LoginPayload {

	/** Plane, tile x and tile y of the local player. */
	static int localPlane;
	static int localX;
	static int localY;

	/** Region hash of each player slot (0 for the local player). */
	static final int[] regionHashes = new int[2048];

	/** Reads the block from buffer; check is ignored. */
	static final void decode(CipheredBuffer buffer, int check) {
		buffer.syncBitPosition((byte) -125);
		int position = buffer.readCipheredBits(30, 127);
		localPlane = position >> 28;
		localX = position >> 14 & 0x3fff;
		localY = position & 0x3fff;
		int local = Session.localPlayerIndex;
		for (int index = 1; index < 2048; index++) {
			if (index == local) {
				regionHashes[index] = 0;
				continue;
			}
			regionHashes[index] = buffer.readCipheredBits(18, 127);
		}
		buffer.alignToByte(false);
	}
}

/**
 * The player block of a game login reply: in bit mode, the local player's plane and absolute tile
 * (2 + 14 + 14 bits), then for every other player slot its 18-bit region hash (plane, region x
 * and y), then byte mode again. Kept here for the player update that follows; the local player
 * (slot Session.localPlayerIndex, from the login reply) is made at its tile.
 */
final class LoginPayload {

	/** Plane, tile x and tile y of the local player. */
	static int localPlane;
	static int localX;
	static int localY;

	/** Region hash of each player slot (0 for the local player). */
	static final int[] regionHashes = new int[2048];

	/**
	 * Reads the block from buffer and makes the local player, the only player in view, on its
	 * tile of the scene as it stands (the region packet that follows shifts it with the scene), with
	 * no NPC in view; check is ignored.
	 */
	static final void decode(CipheredBuffer buffer, int check) {
		buffer.syncBitPosition((byte) -125);
		int position = buffer.readCipheredBits(30, 127);
		localPlane = position >> 28;
		localX = position >> 14 & 0x3fff;
		localY = position & 0x3fff;
		int local = Session.localPlayerIndex;
		Player player = LocalPlayerHolder.localPlayer = PlayerList.players[local] = new Player();
		player.index = local;
		player.plane = player.renderPlane = (byte) localPlane;
		player.teleportTo(localY - SceneOrigin.baseY, localX - TileEntry.baseX, (byte) 7);
		PlayerList.playerIndices[0] = local;
		ClientState.playerCount = 1;
		// No NPC is in view yet: the NPC updates that follow bring them.
		EntityCounter.count = NpcTracker.count = 0;
		NpcRegistry.npcs.clear(false);
		for (int index = 1; index < 2048; index++) {
			if (index == local) {
				regionHashes[index] = 0;
				continue;
			}
			regionHashes[index] = buffer.readCipheredBits(18, 127);
			// Kept as the player update reads it when the player comes into view: the hash's
			// plane (bits 16-17), region x (8-15) and y (0-7) at bits 28, 14 and 0.
			MobTemplate template = TemplateStore.templates[index] = new MobTemplate();
			int hash = regionHashes[index];
			template.packedPosition = (hash >> 16 & 3) << 28 | (hash >> 8 & 0xff) << 14 | hash & 0xff;
		}
		buffer.alignToByte(false);
	}
}

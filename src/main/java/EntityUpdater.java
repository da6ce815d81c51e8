/**
 * Reads the NPC section of an update packet bit by bit from Actor.inBuffer. Each entry starts with
 * a 15-bit index; an unknown index gets a new Npc wrapped in an NpcNode, registered in NpcRegistry
 * and appended to NpcSlots.entries. Every index read is recorded in visibleIds, then its
 * definition, step type, offsets and orientation are read and the NPC is moved relative to the
 * local player's first path point. The loop ends at the 32767 marker or when getBitsAhead reports
 * fewer than 15 bits.
 */
final class EntityUpdater {
	/** The 22-point font made at start (ByteNoiseRenderer). */

	static Font font;
	static int listVersion = -1;
	static int updateCounter;

	public static void clearCachedList(int i) {
		font = null;
		if (i != -17044)
			clearCachedList(-49);
	}

	static final void updateEntities(int i) {
		// ~n <= -16 means n >= 15, enough bits for another index.
		while (~(Actor
				.inBuffer.getBitsAhead(BitMasks.packetSize, (byte) 37)) <= -16) {
			int id = (Actor.inBuffer
					.readCipheredBits(15, 96));
			// 32767 marks the end of the update list
			if (32767 == id)
				break;
			int created = 0;
			NpcNode holder = (NpcNode) (NpcRegistry.npcs
					.get(id, 0));
			if (holder == null) {
				Npc player = new Npc();
				player.index = id;
				holder = new NpcNode(player);
				NpcRegistry.npcs.put(id, holder,
						(byte) 52);
				created = 1;
				NpcSlots.entries[NpcTracker.count++] = holder;
			}
			Npc player = holder.npc;
			SettingsWriter.visibleIds[EntityCounter.count++] = id;
			player.lastUpdateCycle = InitState.initCount;
			if (player.definition != null
					&& player.definition.isMultiLoc(-1))
				TextureRegion.detachSprite(player, 31);
			// A set bit stores this index in maskIndices.
			if (1 == (Actor.inBuffer
					.readCipheredBits(1, -86)))
				MaskUpdateState.maskIndices[BumpMapManager.unusedIndex++] = id;
			// The reads must follow the packet layout exactly: index 15, mask 1, definition 14,
			// step 2, dx 5, teleport 1, orientation 3, dy 5 bits.
			player.setDefinition
			(-119, (DefinitionStore.npcDefinitions
					.loadDefinition((Actor
							.inBuffer.readCipheredBits(14, 98)),
							64)));
			int stepType = (Actor.inBuffer
					.readCipheredBits(2, -46));
			// Raw 20 becomes 20 - 32 = -12; raw 15 stays 15.
			int deltaX = (Actor.inBuffer
					.readCipheredBits(5, 115));
			// 5-bit signed offsets
			if (~deltaX < -16)
				deltaX -= 32;
			int teleportFlag = (Actor.inBuffer
					.readCipheredBits(1, 23));
			int orientation = ((Actor.inBuffer
					.readCipheredBits(3, -36)) - -4 << 520162411) & 0x39a6;
			int deltaY = (Actor.inBuffer
					.readCipheredBits(5, 107));
			if (deltaY > 15)
				deltaY -= 32;
			player.setSize
			(player.definition.size, (byte) -63);
			player.turnSpeed = (player.definition.turnRate
					<< 195775331);
			// Only NPCs created in this pass get the orientation read; existing ones keep their
			// facing.
			if (0 != created)
				player.setOrientation(58, orientation, true);
			// A teleport bit of 1 passes true; the target is the local player's pathX[0] + deltaX
			// and pathY[0] + deltaY.
			player.moveTo
			(1 == teleportFlag,
					(LocalPlayerHolder.localPlayer.pathX[0])
							- -deltaX, -237433432,
					player.getBaseHeight((byte) -27), stepType,
					(LocalPlayerHolder.localPlayer.pathY[0])
							+ deltaY);
			if (player.definition.isMultiLoc(-1))
				NoiseOperation.spawnSprite(player.pathY[0],
						null, player.pathX[0],
						player.plane, (byte) -114, null, 0,
						player);
		}
		updateCounter++;
		// i from -1 to 77 throws ArithmeticException here, skipping alignToByte
		int unused = 77 % ((i - 38) / 40);
		Actor.inBuffer.alignToByte(false);
	}

}

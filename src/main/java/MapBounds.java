/** The size of the loaded map area in tiles and the camera move target, and a bounds object DefinitionCache2 keeps. */
final class MapBounds {
	/** Width of the scene in tiles. */
	static int width;
	static int sizeX;
	/** Depth of the scene in tiles (set by RegionBounds). */
	static int sizeY;
	static int sizeZ;
	/** The tile limit the tile checks stay below (TileResource). */
	static int limit;
	static int pendingIndex = -1;
	static int regionOriginX;
	static int regionOriginY;
	/** Camera x to move towards, -1 for none (SceneRegion). */
	static int targetCameraX = -1;

	MapBounds() {
	}

	/** Tile steps of the eight directions of the NPC movement update (0 north-west ... 7 south-east). */
	private static final int[] STEP_X = {-1, 0, 1, -1, 1, -1, 0, 1};
	private static final int[] STEP_Y = {1, 1, 1, 0, 0, -1, -1, -1};

	/**
	 * The first step of the NPC update (za.processPendingUpdates): reads in bits from
	 * Actor.inBuffer how the NPCs of the local list (SettingsWriter.visibleIds, EntityCounter
	 * .count of them) moved: an 8-bit count of NPCs kept, then per NPC one bit (0 stays),
	 * else a 2-bit type: 0 only an update block, 1 a walk step (3-bit direction, 1-bit block flag),
	 * 2 a run (1-bit: two 3-bit directions, else one crawl step; 1-bit block flag), 3 removed.
	 * Kept NPCs are listed again with their last update cycle set to InitState.initCount; those
	 * with an update block go to MaskUpdateState.maskIndices; removed ones and those past the
	 * count go to ModelOpcodeDecoder.opcodes (StatusEffect.lastStatus of them). The NPCs added
	 * next (EntityUpdater.updateEntities) continue the list and the bit access. check is not used.
	 */
	static final void resetBounds(byte check) {
		CipheredBuffer buffer = Actor.inBuffer;
		buffer.syncBitPosition((byte) -125);
		int previous = EntityCounter.count;
		int count = buffer.readCipheredBits(8, 0);
		if (count > previous) {
			throw new RuntimeException("gnpov1");
		}
		for (int i = count; i < previous; i++) {
			ModelOpcodeDecoder.opcodes[StatusEffect.lastStatus++] = SettingsWriter.visibleIds[i];
		}
		EntityCounter.count = 0;
		for (int i = 0; i < count; i++) {
			int id = SettingsWriter.visibleIds[i];
			NpcNode node = (NpcNode) NpcRegistry.npcs.get(id, 0);
			Npc npc = node == null ? null : node.npc;
			if (buffer.readCipheredBits(1, 0) == 0) {
				keep(npc, id);
				continue;
			}
			int type = buffer.readCipheredBits(2, 0);
			if (type == 3) {
				ModelOpcodeDecoder.opcodes[StatusEffect.lastStatus++] = id;
				continue;
			}
			keep(npc, id);
			if (type == 0) {
				MaskUpdateState.maskIndices[BumpMapManager.unusedIndex++] = id;
				continue;
			}
			if (type == 1) {
				step(npc, buffer.readCipheredBits(3, 0), 1);
			} else if (buffer.readCipheredBits(1, 0) == 1) {
				step(npc, buffer.readCipheredBits(3, 0), 2);
				step(npc, buffer.readCipheredBits(3, 0), 2);
			} else {
				step(npc, buffer.readCipheredBits(3, 0), 0);
			}
			if (buffer.readCipheredBits(1, 0) == 1) {
				MaskUpdateState.maskIndices[BumpMapManager.unusedIndex++] = id;
			}
		}
	}

	private static void keep(Npc npc, int id) {
		SettingsWriter.visibleIds[EntityCounter.count++] = id;
		if (npc != null) {
			npc.lastUpdateCycle = InitState.initCount;
		}
	}

	/** One tile step of npc in direction (stepType 0 crawl, 1 walk, 2 run). */
	private static void step(Npc npc, int direction, int stepType) {
		if (npc == null) {
			return;
		}
		npc.moveTo(false, npc.pathX[0] + STEP_X[direction], -237433432, npc.getBaseHeight((byte) -27), stepType,
				npc.pathY[0] + STEP_Y[direction]);
	}

	/**
	 * Draws the components whose parent is parentId (WidgetRoot.component.index) in the area
	 * left..right by top..bottom (the component drawer ClientRef.client.drawLocs, clipped to the
	 * area and laid out in it). frame, unused, flag and the checks are ignored.
	 */
	static final void drawRegions(int right, int frame, int bottom, int top, int left, int unused, LocType[] components, boolean flag,
			int check, int parentId, byte check2) {
		if (components == null || ClientRef.client == null)
			return;
		ClientRef.client.drawLocs(components, parentId, left, top, right, bottom, left, top, right - left, bottom - top, right, bottom);
	}
}

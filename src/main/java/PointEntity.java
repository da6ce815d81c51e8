/**
 * Represents a scene entity fixed at one world point, whose tile is found by shifting worldX and
 * worldY right by EventTypeTable.tileShift. Visibility, walkability and sub-location lookup all
 * work from that tile. Static helpers decide whether a tile is blocked, parse decimal arguments,
 * and move each visible NPC through BlockerSet.
 */
abstract class PointEntity extends SceneEntity {
	short extra;
	static int isWalkableCalls;
	static int parseCalls;
	static int blockedCalls;
	static int originOffset;
	static int updateCalls;
	static int inViewCalls;
	static int lastParseMode;
	static int unusedCounter;
	static int regionCalls;

	@Override
	final boolean isInView(int i, RenderContext renderContext) {
		inViewCalls++;
		if (i <= 64) {
			this.extra = 16;
		}
		// The entity's tile and renderPlane are checked against TileVisibility.
		return TileVisibility.isVisible(this.renderPlane, this.worldX >> EventTypeTable.tileShift, 1, this.worldY >> EventTypeTable.tileShift);
	}

	@Override
	final int collectSubLocationsAt(int i, ShaderEffect[] arrangers) {
		regionCalls++;
		if (i != 16) {
			isInView(-109, null);
		}
		return this.collectSubLocations(this.worldX >> EventTypeTable.tileShift, this.worldY >> EventTypeTable.tileShift, 0, arrangers);
	}

	@Override
	final boolean isWalkable(int i) {
		if (i > -85) { return true; }
		isWalkableCalls++;
		// Tile coordinates are made relative to the view origin and offset by viewRadius, so tiles
		// around the origin map to non-negative indexes. For i above -85 the method returns true
		// without the lookup.
		return ModelTransform.visibleGrid[EntityDefSub1.viewRadius + ((this.worldX >> EventTypeTable.tileShift) + -OriginEffect.originOffset)][EntityDefSub1.viewRadius + (this.worldY >> EventTypeTable.tileShift)
				- ViewOrigin.originOffsetY];
	}

	static final boolean isTileBlocked(int x, int y, byte b) {
		blockedCalls++;
		if (b >= -5) {
			updateEntities(-1);
		}
		// The tile counts as blocked if any bit of y & 393216 is set, if there is a wall, or if
		// either flag check passes; the non-short-circuit | always runs hasWall.
		if (!(~(y & 393216) != -1 | WallChecker.hasWall(x, y, 0)) && !FlagValidator.isValidFlags(x, y, 0) && !FlagChecker.checkFlags(59, x, y)) { return false; }
		return true;
	}

	static final int parseIntArg(int tag, String s) {
		if (tag != -27187) {
			lastParseMode = 3;
		}
		parseCalls++;
		return StringParser.parse((byte) -8, s, 10, true);
	}

	static final void updateEntities(int tag) {
		updateCalls++;
		// ~count < ~index is the same test as index < count.
		for (int index = 0; ~EntityCounter.count < ~index; index++) {
			int id = SettingsWriter.visibleIds[index];
			NpcNode entry = (NpcNode) NpcRegistry.npcs.get(id, 0);
			if (entry != null) {
				Npc actor = entry.npc;
				BlockerSet.moveActor(actor, (byte) -7, actor.definition.size);
			}
		}
		if (tag != 6758) {
			originOffset = 116;
		}
	}

	PointEntity(int worldX, int worldHeight, int worldY, int size, int plane, int extraValue) {
		this.extra = (short) extraValue;
		this.worldX = worldX;
		this.worldY = worldY;
		this.worldHeight = worldHeight;
		this.plane = (byte) size;
		this.renderPlane = (byte) plane;
	}
}

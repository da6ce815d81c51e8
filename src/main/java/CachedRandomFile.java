/*
 * Wraps a ClipBounds backing file in a random access layer with a read cache and a pending write
 * buffer, and also holds static client helpers: hitmask drawing, a zone packet dispatcher, a
 * TextureGenerator colour builder and a renderable visibility test. Reads and writes move a
 * logical position, while the backing file's own pointer is tracked separately so seeks are issued
 * only when the two differ. Writes that fit collect in the pending buffer until a gap, an overflow
 * or close makes flushPending write them out and patch any overlapping cached bytes. Zone packets
 * are read from Actor.inBuffer after handleZonePacket sets the origin fields that processPacket
 * adds tile offsets to.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Random access file with a read cache and a pending write buffer in front of the backing file.
 */
final class CachedRandomFile {
	/** The clip bounds of the view (min x, min y, max x, max y) Renderbuffer.renderScene reads from the context. */
	static int[] viewportBounds = new int[4];

	static boolean enabled = false;
	/**
	 * Read cache: holds cacheLength bytes copied from the backing file starting at offset
	 * cacheStart. Its array size also decides whether a read goes through the cache or straight to
	 * the file.
	 */
	private byte[] cacheBuffer;
	/**
	 * Unflushed writes: pendingBuffer[0..pendingLength) belongs at file offsets from pendingStart
	 * onward. It is newer than both the file and the cache, so reads overlay it last.
	 */
	private byte[] pendingBuffer;
	/**
	 * Backing file. All real I/O and seeks go through it, and it supplies the file name for error
	 * messages.
	 */
	private ClipBounds backingFile;
	/**
	 * Logical offset for the next read or write. seek only sets this, so no file I/O happens until
	 * a read or write needs it.
	 */
	private long position;
	/**
	 * Highest offset the backing file has been written up to, starting from its length when
	 * opened.
	 */
	private long highWater;
	/**
	 * -1 marks an empty cache. With cacheLength 0, the range test in read then fails for every
	 * non-negative position.
	 */
	private long cacheStart = -1L;
	/**
	 * -1 means nothing is pending. write sets it to position when the first buffered bytes arrive,
	 * and flushPending resets it.
	 */
	private long pendingStart = -1L;
	/**
	 * Where the backing file's own pointer is believed to be. It is compared with the target
	 * offset to skip redundant seeks, and set to -1 after an IOException so the next access always
	 * seeks.
	 */
	private long backingPosition;
	/**
	 * Logical length. write grows it before any bytes reach the file, so it can exceed the backing
	 * file's length while writes are pending.
	 */
	private long fileLength;
	private int pendingLength = 0;
	private int cacheLength;
	/**
	 * Call counters: each is incremented once per call of one method, e.g. gradientCount by
	 * renderTexture and writeFullyCount by readFully.
	 */
	static int drawCount;
	static int seekCount;
	static int gradientCount;
	static int readCount;
	static int resolveCount;
	static int writeFullyCount;
	static int isInRegionCount;
	static int fillCacheCount;
	static int flushPendingCount;
	static int writeCount;
	static int processCount;
	static int lengthCount;
	static int closeCount;
	static int getFileCount;
	/**
	 * Set to null only by clearScratchBuffer(-7190).
	 */
	static int[] scratchBuffer = new int[4];

	/**
	 * Draws the widget type's hitmask with its top-left corner at (drawX, drawY), clipped to a
	 * width by height rectangle at that corner. Nothing is drawn when getHitmask returns null.
	 */
	static final void drawWidget(int i, LocType widgetType, int drawX, int drawY) {
		drawCount++;
		SearchUtil bitmask = widgetType.getHitmask(DisplayList.renderContext, 102);
		if (bitmask != null) {
			DisplayList.renderContext.setClip(drawX, drawY, drawX + widgetType.width, drawY + widgetType.height);
			// Below detail level 3, the mask is drawn as a rotated sprite centred on the widget at
			// scale 4096, its angle taken from the camera yaw masked to 0..16383. Otherwise the
			// mask goes to renderContext.A with the same corner.
			if (DetailSettings.level < 3) {
				TileEffect.rotatedSprite.drawRotatedTexturedSpriteCentered(drawX + widgetType.width / 2.0F, drawY + widgetType.height / 2.0F, 4096, ((int) -LongMath.cameraYaw & 16383) << -540332798, bitmask, drawX, drawY);
			} else {
				DisplayList.renderContext.A(-16777216, bitmask, drawX, drawY);
			}

			if (i != 4582) {
				processPacket((ClientConfig) null, (byte) -51);
			}
		}
	}

	public static void clearScratchBuffer(int i) {
		if (i == -7190) {
			scratchBuffer = null;
		}
	}

	/**
	 * Picks a value from patchGroup in priority order. It returns startOffset when that is not -1
	 * (~x != 0 tests x != -1). Otherwise it returns the flags of the region named by loopStart, if
	 * loopStart is not -1 and that region is not hidden. Otherwise it returns pitchShift. Example:
	 * startOffset -1 and loopStart 7 with a hidden region gives pitchShift. Any b other than 9
	 * returns 5 without counting.
	 */
	static final int resolveValue(RenderContext renderContext, byte b, InstrumentDefinition patchGroup) {
		try {
			if (b != 9) {
				return 5;
			} else {
				resolveCount++;
				if (~patchGroup.startOffset != 0) {
					return patchGroup.startOffset;
				} else if (~patchGroup.loopStart != 0) {
					EntityLabelRenderer localSort = renderContext.dataProvider.getRegion(9559, patchGroup.loopStart);
					if (!localSort.hidden) {
						return localSort.flags;
					}
				}

				return patchGroup.pitchShift;
			}
		} catch (RuntimeException e) {
			// Runtime failures are rethrown through ErrorReporter.wrap with a tag listing the
			// arguments, nulls shown as null and objects as {...}.
			throw ErrorReporter.wrap(e, "ee.D(" + (renderContext != null ? "{...}" : "null") + ',' + b + ',' + (patchGroup != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The zone packets, as the packet dispatch hands them on (false for another type): the zone
	 * base (CompositeLoader.bitBuffer, 3 bytes: the scene tile x and y of the zone's south-west
	 * corner, and its plane) sets the origin the updates count their tiles from; the zone update
	 * packet (SceneLoader.bitBuffer) holds updates to its end, each a type byte (the opcode of its
	 * ClientConfig) and what processPacket reads for that type.
	 */
	static final boolean handleZonePacket(BitBuffer type) {
		if (type == CompositeLoader.bitBuffer) {
			// The three origin bytes are read in a fixed order into packetBaseX, spareCountA and
			// pendingFrames. processPacket adds its tile offsets to the first two and passes the
			// third to every update as the plane.
			ArchiveLoader.packetBaseX = Actor.inBuffer.getUnsignedByte(255);
			PacketOrigin.spareCountA = Actor.inBuffer.getUnsignedByte(255);
			DrawArea.pendingFrames = Actor.inBuffer.getUnsignedByte(255);
			return true;
		}
		if (type != SceneLoader.bitBuffer) {
			return false;
		}
		// Each update is an opcode byte mapped through ClientConfig.forOpcode. Passing 89 enables
		// the branches of processPacket that are guarded by b == 89. The loop stops once the read
		// position reaches BitMasks.packetSize, so each update must consume exactly its own bytes.
		while (Actor.inBuffer.position < BitMasks.packetSize) {
			processPacket(ClientConfig.forOpcode(Actor.inBuffer.getUnsignedByte(255)), (byte) 89);
		}
		return true;
	}

	// Handles one scene update packet; tile coordinates arrive packed relative to the packet origin.
	static final void processPacket(ClientConfig clientConfig, byte b) {
		// Only the first two packet types are handled for any b; the rest need b == 89. Java uses
		// only the low five bits of an int shift distance, so the large shift constants below act
		// as small shifts. Also, ~a > ~b is the same test as a < b, and ~a <= -1 means a >= 0.
		processCount++;
		if (clientConfig == SlopeOperation.config) {
			// Ground item spawn: the amount arrives first, then the item id, then the packed
			// position. The low three bits of the position byte give the X offset from
			// spareCountA, and bits 4 to 6 give the Z offset from packetBaseX. For example, with
			// origin Z 48, origin X 40 and byte 0x35, X is 40 + 5 = 45 and Z is 48 + 3 = 51.
			int ex = Actor.inBuffer.getUnsignedShortLE(false);
			int spellId = Actor.inBuffer.getShortLE128(18726);
			int packedPosition = Actor.inBuffer.getByteNegatedUnsigned((byte) 102);
			int spellWorldX = PacketOrigin.spareCountA + (packedPosition & 7);
			// Global coordinates add SceneOrigin.baseY to the X value and TileEntry.baseX to the Z
			// value. The ground item store is keyed by these, while scene refreshes use the local
			// values.
			int spellWorldXGlobal = SceneOrigin.baseY - -spellWorldX;
			int spellWorldZ = ((packedPosition & 112) >> 827540932) + ArchiveLoader.packetBaseX;
			int spellWorldZGlobal = TileEntry.baseX + spellWorldZ;
			boolean inScene = ~spellWorldZ <= -1 && spellWorldX >= 0 && ~spellWorldZ > ~SceneBounds.width && ~spellWorldX > ~PlaneLimits.length;
			// Items outside the scene are still stored while TileCollisionMap.isLoading reports
			// loading, but only in-scene tiles are refreshed.
			if (inScene || TileCollisionMap.isLoading(-6, ClientState.pendingCount)) {
				GroundItemStore.add(new GroundItem(spellId, ex), b + 34247, spellWorldZGlobal, DrawArea.pendingFrames, spellWorldXGlobal);
				if (inScene) {
					KeyInput.refreshGroundItems(DrawArea.pendingFrames, spellWorldX, spellWorldZ, (byte) 30);
				}
			}
		} else if (clientConfig == RenderStateBase.clientConfig) {
			// Area sound: the position byte is decoded as above, and a sound id of 0xFFFF becomes
			// -1.
			int packedPosition = Actor.inBuffer.getUnsignedByte(255);
			int worldZ = ((packedPosition & 112) >> -637130108) + ArchiveLoader.packetBaseX;
			int worldX = PacketOrigin.spareCountA + (packedPosition & 7);
			int soundId = Actor.inBuffer.getUnsignedShort(false);
			if (soundId == '\uffff') {
				soundId = -1;
			}

			int delay = Actor.inBuffer.getUnsignedByte(255);
			// This byte packs width in its high nibble and a 0..7 length in its low three bits.
			int width = 15 & delay >> -1343736892;
			int length = 7 & delay;
			int spell = Actor.inBuffer.getUnsignedByte(255);
			int volume = Actor.inBuffer.getUnsignedByte(255);
			int offset = Actor.inBuffer.getUnsignedShort(false);
			if (worldZ >= 0 && worldX >= 0 && SceneBounds.width > worldZ && ~worldX > ~PlaneLimits.length) {
				// The sound is queued only when the local player's first path tile lies inside the
				// square of half-side width + 1 around the source. For example, width 2 at Z 10
				// accepts path X values 7 to 13.
				int radius = width + 1;
				if (worldZ - radius <= LocalPlayerHolder.localPlayer.pathX[0] && worldZ + radius >= LocalPlayerHolder.localPlayer.pathX[0] && ~LocalPlayerHolder.localPlayer.pathY[0] <= ~(-radius + worldX) && radius + worldX >= LocalPlayerHolder.localPlayer.pathY[0]) {
					// The queue key packs plane, Z and X into the top three bytes and width into
					// the low byte.
					AreaSoundQueue.queue(width + (DrawArea.pendingFrames << 1141299320) + ((worldZ << 1920955984) + (worldX << 228778120)), (byte) -128, spell, false, volume, soundId, length, offset);
				}
			}
		} else if (b == 89) {
			if (NameSearch.config == clientConfig) {
				// Projectile at half-tile precision: the high and low nibbles of the position byte
				// are added to twice the zone origin. The end point is the start plus two signed
				// bytes.
				int packedPosition = Actor.inBuffer.getUnsignedByte(255);
				int spellOffsetX = (0xf & packedPosition >> 1672244068) + ArchiveLoader.packetBaseX * 2;
				int spellOffsetZ = (0xf & packedPosition) + 2 * PacketOrigin.spareCountA;
				int flags = Actor.inBuffer.getUnsignedByte(255);
				// Bit 0 of the flags byte sets firstPerson, and bit 1 enables a target slot index
				// held in bits 2 and up. Without bit 1, the slot is -1.
				boolean firstPerson = (flags & 1) != 0;
				boolean hasVariant = (flags & 2) != 0;
				int uVarient = hasVariant == false ? -1 : flags >> 494028930;
				int spellEndOffsetX = spellOffsetX - -Actor.inBuffer.getByte(8);
				int spellEndOffsetZ = Actor.inBuffer.getByte(8) + spellOffsetZ;
				int interceptedId = Actor.inBuffer.getShort((byte) -64);
				int arc = Actor.inBuffer.getShort((byte) -117);
				int projectileId = Actor.inBuffer.getUnsignedShort(false);
				int rawHeight = Actor.inBuffer.getUnsignedByte(255);
				int startHeight;
				// With a slot, the start height byte is read as signed; otherwise it is unsigned
				// and scaled by 4.
				if (hasVariant) {
					startHeight = (byte) rawHeight;
				} else {
					startHeight = rawHeight * 4;
				}

				int endHeight = Actor.inBuffer.getUnsignedByte(255) * 4;
				int startDelay = Actor.inBuffer.getUnsignedShort(false);
				int spellDuration = Actor.inBuffer.getUnsignedShort(false);
				int heightOffset = Actor.inBuffer.getUnsignedByte(255);
				// 255 is the sentinel for no height offset and becomes -1.
				if (heightOffset == 255) {
					heightOffset = -1;
				}

				int slope = Actor.inBuffer.getUnsignedShort(false);
				// The start and end must lie within twice the scene bounds and the id must not be
				// 0xFFFF. Otherwise the projectile is dropped after all of its bytes have been
				// read.
				if (~spellOffsetX <= -1 && ~spellOffsetZ <= -1 && ~spellOffsetX > ~(2 * SceneBounds.width) && spellOffsetZ < 2 * SceneBounds.width && spellEndOffsetX >= 0 && ~spellEndOffsetZ <= -1 && ~(PlaneLimits.length * 2) < ~spellEndOffsetX && spellEndOffsetZ < 2 * PlaneLimits.length && projectileId != '\uffff') {
					// Half-tile indices times 256 give fine units, so an odd index lands on a tile
					// centre. For example, 5 gives 1280 = 2 * 512 + 256.
					int endFineZ = spellEndOffsetZ * 256;
					int startHeightFine = startHeight << 2;
					int endHeightFine = endHeight << 2;
					int interceptA_oX = slope << 2;
					int interceptA_eX = 256 * spellEndOffsetX;
					int interceptA_eZ = spellOffsetX * 256;
					int startFineZ = spellOffsetZ * 256;
					Actor interceptedNpc = null;
					// The start height is adjusted only when both a target id and a slot are
					// present. A negative id names player index -id - 1 (e.g. -3 is player 2),
					// mapped to the local player when it matches Session.localPlayerIndex. A
					// positive id names NPC id - 1.
					if (interceptedId != 0 && ~uVarient != 0) {
						if (~interceptedId > -1) {
							int playerIndex = -1 + -interceptedId;
							if (playerIndex != Session.localPlayerIndex) {
								interceptedNpc = PlayerList.players[playerIndex];
							} else {
								interceptedNpc = LocalPlayerHolder.localPlayer;
							}
						} else {
							NpcNode npcNode = (NpcNode) NpcRegistry.npcs.get(interceptedId - 1, 0);
							if (npcNode != null) {
								interceptedNpc = npcNode.npc;
							}
						}

						if (interceptedNpc != null) {
							// Element [1] of the slot's offset entry is subtracted. Either table
							// may be null or lack that slot, in which case that table adds
							// nothing.
							OffsetTable model = interceptedNpc.getOffsetTable(-75);
							if (model.slotOffsets != null && model.slotOffsets[uVarient] != null) {
								startHeightFine -= model.slotOffsets[uVarient][1];
							}

							if (model.extraSlotOffsets != null && model.extraSlotOffsets[uVarient] != null) {
								startHeightFine -= model.extraSlotOffsets[uVarient][1];
							}
						}
					}

					// Start and end times are offsets from ClientRefImpl.baseOffset. setTarget
					// aims at the terrain height at the end point minus the end height.
					Projectile spellProjectile = new Projectile(projectileId, DrawArea.pendingFrames, DrawArea.pendingFrames, interceptA_eZ, startFineZ, startHeightFine, ClientRefImpl.baseOffset + startDelay, spellDuration - -ClientRefImpl.baseOffset, heightOffset, interceptA_oX, interceptedId, arc, endHeightFine, firstPerson, uVarient);
					spellProjectile.setTarget(-endHeightFine + TerrainHeights.heightAt(false, endFineZ, DrawArea.pendingFrames, interceptA_eX), ClientRefImpl.baseOffset + startDelay, (byte) 62, interceptA_eX, endFineZ);
					NodeCursor.projectiles.addLast(new ProjectileNode(spellProjectile), 1);
				}
			} else if (ConfigPacket.configUpdate == clientConfig) {
				// Config update: a 16-bit config id followed by an unsigned byte value.
				int configId = Actor.inBuffer.getUnsignedShort(false);
				int value = Actor.inBuffer.getUnsignedByte(255);
				AppState.configs.get(configId, false).setValue(-97, value);
			} else if (clientConfig == TileRenderState.clientConfig) {
				// The first byte is read only to move past it; the entity spawn data follows the
				// position byte.
				Actor.inBuffer.getUnsignedByte(255);
				int packedPosition = Actor.inBuffer.getUnsignedByte(255);
				int worldZ = ArchiveLoader.packetBaseX - -(packedPosition >> -1899858716 & 7);
				int worldX = PacketOrigin.spareCountA - -(packedPosition & 7);
				int entityId = Actor.inBuffer.getUnsignedShort(false);
				int entityParam = Actor.inBuffer.getUnsignedByte(255);
				int flagValue = Actor.inBuffer.getByteNegatedUnsigned((byte) -74);
				int extraValue = Actor.inBuffer.getInt((byte) 126);
				EntitySearchUtil.spawnEntity(worldX, extraValue, 27093, entityParam, worldZ, entityId, flagValue, DrawArea.pendingFrames);
			} else if (RenderStateExtension.areaEffect == clientConfig) {
				// Area effect: decoded like the area sound, except that the radius comes from bits
				// 4 to 7 of the radius byte and the low three bits are passed as edge.
				int packedPosition = Actor.inBuffer.getUnsignedByte(255);
				int worldZ = ArchiveLoader.packetBaseX - -(packedPosition >> 39228388 & 7);
				int worldX = PacketOrigin.spareCountA - -(packedPosition & 7);
				int effectId = Actor.inBuffer.getUnsignedShort(false);
				if (effectId == '\uffff') {
					effectId = -1;
				}

				int packedRadius = Actor.inBuffer.getUnsignedByte(255);
				int sort = (packedRadius & 246) >> -705126044;
				int edge = packedRadius & 7;
				int spell = Actor.inBuffer.getUnsignedByte(255);
				int volume = Actor.inBuffer.getUnsignedByte(255);
				int offset = Actor.inBuffer.getUnsignedShort(false);
				if (~worldZ <= -1 && worldX >= 0 && ~SceneBounds.width < ~worldZ && ~worldX > ~PlaneLimits.length) {
					int radius = sort + 1;
					if (LocalPlayerHolder.localPlayer.pathX[0] >= worldZ - radius && worldZ - -radius >= LocalPlayerHolder.localPlayer.pathX[0] && LocalPlayerHolder.localPlayer.pathY[0] >= worldX - radius && LocalPlayerHolder.localPlayer.pathY[0] <= radius + worldX) {
						// The key adds sort to plane, Z and X shifted into the upper three bytes,
						// the same layout as the area sound key.
						AreaEffectQueue.queue(effectId, edge, spell, volume, sort + (DrawArea.pendingFrames << 1293569208) - (-(worldZ << 363231760) + -(worldX << -1721501560)), (byte) 105, offset);
					}
				}
			} else if (clientConfig == CacheTheoraDecoder.config) {
				// Loc placement: an id of 0xFFFF (~id == -65536) becomes -1. The type byte holds
				// the shape in bits 2 and up and the rotation in its low two bits. The shape also
				// picks the layer from FileCache.directionTable.
				int packedPosition = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
				int worldZ = ArchiveLoader.packetBaseX - -((127 & packedPosition) >> 1680088452);
				int worldX = PacketOrigin.spareCountA + (7 & packedPosition);
				int objectId = Actor.inBuffer.getUnsignedShort(false);
				if (~objectId == -65536) {
					objectId = -1;
				}

				int packedType = Actor.inBuffer.getByteNegatedUnsigned((byte) 116);
				int objectType = packedType >> 485196994;
				EntitySpawner.placeLocation(DrawArea.pendingFrames, worldZ, worldX, FileCache.directionTable[objectType], objectId, objectType, 3 & packedType);
			} else if (SceneTileBuffer.clientConfig == clientConfig) {
				// Loc add: the type byte comes first, then a little-endian id. The tile is
				// accepted when it is in the scene or while loading is in progress.
				int packedType = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
				int objectType = packedType >> -1884157758;
				int rotation = 3 & packedType;
				int layer = FileCache.directionTable[objectType];
				int objectId = Actor.inBuffer.getUnsignedShortLE(false);
				int packedPosition = Actor.inBuffer.getUnsignedByte(255);
				int spellWorldZ = ((127 & packedPosition) >> -1503287036) + ArchiveLoader.packetBaseX;
				int spellWorldX = (packedPosition & 7) + PacketOrigin.spareCountA;
				if (TileCollisionMap.isLoading(-6, ClientState.pendingCount) || spellWorldZ >= 0 && ~spellWorldX <= -1 && ~SceneBounds.width < ~spellWorldZ && spellWorldX < PlaneLimits.length) {
					GlobalFlags.setObject(spellWorldZ, b ^ 153, rotation, objectType, 0, spellWorldX, objectId, layer, -1, DrawArea.pendingFrames);
				}
			} else {
				if (BitChecker.projectile == clientConfig) {
					// Tile-precision projectile: bit 7 of the position byte is the flag, and the
					// end tiles are the start tiles plus signed byte deltas.
					int packedPosition = Actor.inBuffer.getUnsignedByte(255);
					boolean flagged = ~(packedPosition & 128) != -1;
					int worldZ = ArchiveLoader.packetBaseX + (packedPosition >> -1790456093 & 7);
					int worldX = PacketOrigin.spareCountA + (7 & packedPosition);
					int endWorldZ = worldZ + Actor.inBuffer.getByte(8);
					int endWorldX = worldX + Actor.inBuffer.getByte(8);
					int targetIndex = Actor.inBuffer.getShort((byte) -124);
					int projectileId = Actor.inBuffer.getUnsignedShort(false);
					// Heights are bytes scaled by 4 here and by 4 again below, so a byte of 10
					// gives 160 fine units.
					int startHeight = 4 * Actor.inBuffer.getUnsignedByte(255);
					int endHeight = 4 * Actor.inBuffer.getUnsignedByte(255);
					int startDelay = Actor.inBuffer.getUnsignedShort(false);
					int endDelay = Actor.inBuffer.getUnsignedShort(false);
					int heightOffset = Actor.inBuffer.getUnsignedByte(255);
					if (~heightOffset == -256) {
						heightOffset = -1;
					}

					int distanceOffset = Actor.inBuffer.getUnsignedShort(false);
					if (worldZ >= 0 && ~worldX <= -1 && ~worldZ > ~SceneBounds.width && worldX < PlaneLimits.length && endWorldZ >= 0 && ~endWorldX <= -1 && SceneBounds.width > endWorldZ && PlaneLimits.length > endWorldX && ~projectileId != -65536) {
						// Tile centres in fine units are tile * 512 + 256, so tile 3 gives 1792.
						int fineX = 512 * worldX + 256;
						int endHeightFine = endHeight << 2;
						int distanceFine = distanceOffset << 2;
						int fineZ = worldZ * 512 + 256;
						int endFineX = 256 + endWorldX * 512;
						int startHeightFine = startHeight << 2;
						int endFineZ = 256 + endWorldZ * 512;
						Projectile projectile = new Projectile(projectileId, DrawArea.pendingFrames, DrawArea.pendingFrames, fineZ, fineX, startHeightFine, startDelay + ClientRefImpl.baseOffset, ClientRefImpl.baseOffset + endDelay, heightOffset, distanceFine, 0, targetIndex, endHeightFine, flagged, -1);
						projectile.setTarget(TerrainHeights.heightAt(false, endFineX, DrawArea.pendingFrames, endFineZ) + -endHeightFine, startDelay + ClientRefImpl.baseOffset, (byte) 62, endFineZ, endFineX);
						NodeCursor.projectiles.addLast(new ProjectileNode(projectile), b ^ 88);
					}
				} else if (PacketException.removeGroundItem == clientConfig) {
					// Ground item removal: the pile is looked up by global Z | global X << 14 |
					// plane << 28. The first item whose id matches the low 15 bits of the sent id
					// is unlinked.
					int spellId = Actor.inBuffer.getShortLE128(18726);
					int packedPosition = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
					int spellWorldX = (7 & packedPosition) + PacketOrigin.spareCountA;
					int spellWorldXGlobal = SceneOrigin.baseY + spellWorldX;
					int spellWorldZ = ArchiveLoader.packetBaseX + (7 & packedPosition >> -816942844);
					int spellWorldZGlobal = spellWorldZ + TileEntry.baseX;
					GroundItemPile pile = (GroundItemPile) (GroundItemPile) ResourceCache5.groundItems.get(spellWorldZGlobal | (spellWorldXGlobal << -1006083890 | DrawArea.pendingFrames << 462686716), 0);
					if (pile != null) {
						for (GroundItem item = (GroundItem) pile.items.first(91); item != null; item = (GroundItem) pile.items.next(b ^ 0xffffff91)) {
							if (item.id == (spellId & 32767)) {
								item.unlink((byte) -88);
								break;
							}
						}

						// A pile left empty is unlinked itself. The in-scene refresh happens only
						// when a pile was found.
						if (pile.items.isEmpty(b ^ 0xffffffa5)) {
							pile.unlink((byte) -15);
						}

						if (spellWorldZ >= 0 && spellWorldX >= 0 && ~SceneBounds.width < ~spellWorldZ && ~PlaneLimits.length < ~spellWorldX) {
							KeyInput.refreshGroundItems(DrawArea.pendingFrames, spellWorldX, spellWorldZ, (byte) 30);
						}

						return;
					}
				} else if (SimpleValueState.clientConfig == clientConfig) {
					// Loc removal: the type and position are decoded as in the loc add, and id -1
					// is passed to setObject.
					int packedType = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
					int objectType = packedType >> -1531134622;
					int rotation = packedType & 3;
					int layer = FileCache.directionTable[objectType];
					int packedPosition = Actor.inBuffer.getUnsignedByteNegated((byte) -73);
					int worldZ = (7 & packedPosition >> 1031487012) + ArchiveLoader.packetBaseX;
					int worldX = PacketOrigin.spareCountA - -(packedPosition & 7);
					if (TileCollisionMap.isLoading(-6, ClientState.pendingCount) || ~worldZ <= -1 && worldX >= 0 && ~worldZ > ~SceneBounds.width && ~PlaneLimits.length < ~worldX) {
						GlobalFlags.setObject(worldZ, b ^ 153, rotation, objectType, 0, worldX, -1, layer, -1, DrawArea.pendingFrames);
					}
				} else if (clientConfig == NewsEntry.config) {
					// Spot animation at a tile centre. The mask 125 still keeps bits 4 to 6 for
					// the Z offset.
					int packedPosition = Actor.inBuffer.getUnsignedByte(255);
					int worldZ = ArchiveLoader.packetBaseX - -((125 & packedPosition) >> 314145924);
					int worldX = PacketOrigin.spareCountA + (packedPosition & 7);
					int graphicId = Actor.inBuffer.getUnsignedShort(false);
					int heightOffset = Actor.inBuffer.getUnsignedByte(255);
					int startDelay = Actor.inBuffer.getUnsignedShort(false);
					int variant = Actor.inBuffer.getUnsignedByte(255);
					if (~worldZ <= -1 && ~worldX <= -1 && worldZ < SceneBounds.width && ~worldX > ~PlaneLimits.length) {
						int fineZ = worldZ * 512 + 256;
						int fineX = worldX * 512 + 256;
						int renderPlane = DrawArea.pendingFrames;
						// On planes below 3, a bridge tile is drawn one plane higher, while the
						// terrain height is still taken on the packet's plane.
						if (~renderPlane > -4 && BridgeFlags.isBridge((byte) 111, worldX, worldZ)) {
							++renderPlane;
						}

						SpotAnimation animation = new SpotAnimation(graphicId, startDelay, ClientRefImpl.baseOffset, DrawArea.pendingFrames, renderPlane, fineZ, TerrainHeights.heightAt(false, fineX, DrawArea.pendingFrames, fineZ) - heightOffset, fineX, worldZ, worldZ, worldX, worldX, variant);
						Registry.spotAnimations.insertLast(new SceneUpdater(animation), (byte) (b ^ 88));
					}
				} else if (LoginTextureSource.config == clientConfig) {
					// Ground item amount change: only the first item that matches both the id (low
					// 15 bits) and the old amount is updated. It is unlinked, given the new amount
					// and added back through GroundItemStore.add under the same key layout as the
					// removal.
					int packedPosition = Actor.inBuffer.getUnsignedByte(255);
					int worldX = PacketOrigin.spareCountA + (packedPosition & 7);
					int spellWorldXGlobal = SceneOrigin.baseY + worldX;
					int spellWorldZ = (packedPosition >> -1247835548 & 7) + ArchiveLoader.packetBaseX;
					int spellWorldZGlobal = TileEntry.baseX + spellWorldZ;
					int itemId = Actor.inBuffer.getUnsignedShort(false);
					int oldAmount = Actor.inBuffer.getUnsignedShort(false);
					int newAmount = Actor.inBuffer.getUnsignedShort(false);
					if (ResourceCache5.groundItems != null) {
						GroundItemPile pile = (GroundItemPile) (GroundItemPile) ResourceCache5.groundItems.get(spellWorldZGlobal | (spellWorldXGlobal << 1736469262 | DrawArea.pendingFrames << -112147844), 0);
						if (pile != null) {
							for (GroundItem item = (GroundItem) pile.items.first(97); item != null; item = (GroundItem) pile.items.next(-71)) {
								if (~item.id == ~(itemId & 32767) && oldAmount == item.amount) {
									item.unlink((byte) -104);
									item.amount = newAmount;
									GroundItemStore.add(item, b ^ 34425, spellWorldZGlobal, DrawArea.pendingFrames, spellWorldXGlobal);
									break;
								}
							}

							if (spellWorldZ >= 0 && ~worldX <= -1 && SceneBounds.width > spellWorldZ && ~PlaneLimits.length < ~worldX) {
								KeyInput.refreshGroundItems(DrawArea.pendingFrames, worldX, spellWorldZ, (byte) 30);
							}

							return;
						}
					}
				} else if (clientConfig == DropPacket.spawnDroppedItem) {
					// Dropped item spawn with an owner index; drops whose owner is the local
					// player are ignored here.
					int amount = Actor.inBuffer.getShortA(true);
					int spellId = Actor.inBuffer.getShortLE128(18726);
					int packedPosition = Actor.inBuffer.getUnsignedByteAdd128((byte) 123);
					int spellWorldX = (packedPosition & 7) + PacketOrigin.spareCountA;
					int spellWorldXGlobal = spellWorldX + SceneOrigin.baseY;
					int spellWorldZ = ArchiveLoader.packetBaseX + (7 & packedPosition >> -1830137244);
					int spellWorldZGlobal = spellWorldZ + TileEntry.baseX;
					int ownerIndex = Actor.inBuffer.getUnsignedShort(false);
					if (Session.localPlayerIndex != ownerIndex) {
						boolean inScene = spellWorldZ >= 0 && spellWorldX >= 0 && spellWorldZ < SceneBounds.width && ~PlaneLimits.length < ~spellWorldX;
						if (inScene || TileCollisionMap.isLoading(b ^ 0xffffffa3, ClientState.pendingCount)) {
							GroundItemStore.add(new GroundItem(spellId, amount), b ^ 34425, spellWorldZGlobal, DrawArea.pendingFrames, spellWorldXGlobal);
							if (inScene) {
								KeyInput.refreshGroundItems(DrawArea.pendingFrames, spellWorldX, spellWorldZ, (byte) 30);
							}
						}
					}
				} else {
					// An unrecognised type is reported with a T3 tag naming the config, and the
					// session is disconnected.
					SceneRegion.reportError((byte) -1, "T3 - " + clientConfig, (Throwable) null);
					Session.disconnect(false, (byte) -74);
				}
			}
		}
	}

	/**
	 * Returns false for a null renderable. Otherwise it passes the bounding box extents (max - min
	 * on each axis) and the minimum corner to QuadFace.isQuadVisible.
	 */
	static final boolean isInRegion(int i, Renderable renderable) {
		isInRegionCount++;
		if (i <= 62) {
			renderTexture((byte) -102, 58, 126, true, 109, -89, -0.12774774F, 81);
		}

		if (renderable == null) {
			return false;
		} else {
			return QuadFace.isQuadVisible(renderable.maxX - renderable.minX, -renderable.minY + renderable.maxY, -renderable.minZ + renderable.maxZ, (byte) -62, renderable.minY, renderable.minX, renderable.minZ);
		}
	}

	/**
	 * Builds count colour values with a TextureGenerator configured from the arguments. Contrast
	 * becomes 4096-based fixed point, so 0.5 gives 2048.
	 */
	static final int[] renderTexture(byte b, int baseHue, int count, boolean useColourBands, int colourBandHue, int colourBandCount, float contrast, int offset) {
		gradientCount++;
		int[] rgb = new int[count];
		TextureGenerator generator = new TextureGenerator();
		generator.baseHue = baseHue;
		// When b is above -117, null is returned before anything beyond baseHue is set.
		if (b > -117) {
			return null;
		} else {
			generator.offset = offset;
			generator.contrast = (int) (4096.0F * contrast);
			generator.colourBandHue = colourBandHue;
			generator.useColourBands = useColourBands;
			generator.colourBandCount = colourBandCount;
			// prepare is called once the parameters are set and before generate, which writes into
			// rgb starting at index 0.
			generator.prepare(-105);
			RasterUtil.setDimensions(count, 0, 1);
			generator.generate(0, rgb, 105);
			return rgb;
		}
	}

	/**
	 * Starts at position 0 with both the cache and the pending buffer empty; fileLength and
	 * highWater start at the backing file's current length. The second size sets the largest write
	 * that is buffered rather than sent straight to the file.
	 */
	CachedRandomFile(ClipBounds file, int cacheBufferLength, int writeBufferLength) throws IOException {
		this.backingFile = file;
		this.fileLength = this.highWater = file.getLength(-1);
		this.pendingBuffer = new byte[writeBufferLength];
		this.position = 0L;
		this.cacheBuffer = new byte[cacheBufferLength];
	}

	/**
	 * Refills the cache from the current position, discarding its old contents without moving
	 * position. Only the argument 0xFFFF does anything, and the cache may end up shorter than its
	 * array when the file ends.
	 */
	private final void fillCache(int i) throws IOException {
		if (i == '\uffff') {
			this.cacheLength = 0;
			++fillCacheCount;
			// Seek only when the backing pointer is elsewhere; after a sequential read it already
			// sits at position.
			if (~this.position != ~this.backingPosition) {
				this.backingFile.seek(98, this.position);
				this.backingPosition = this.position;
			}

			this.cacheStart = this.position;

			while (this.cacheLength < this.cacheBuffer.length) {
				int chunkLength = this.cacheBuffer.length + -this.cacheLength;
				// Each backing read asks for at most 200000000 bytes.
				if (chunkLength > 200000000) {
					chunkLength = 200000000;
				}

				int bytesRead = this.backingFile.read(chunkLength, (byte) 115, this.cacheLength, this.cacheBuffer);
				// -1 signals end of file, and cacheLength then records how much was read.
				if (bytesRead == -1) {
					return;
				}

				this.cacheLength += bytesRead;
				this.backingPosition += (long) bytesRead;
			}

		}
	}

	final void close(int i) throws IOException {
		++closeCount;
		// Pending bytes are written before the backing file is closed, so buffered writes reach
		// the file.
		this.flushPending(false);
		this.backingFile.close(-1);
		if (i != 7) {
			clearScratchBuffer(6);
		}
	}

	/**
	 * Copies length bytes from position into dst at dstOffset and advances position. Bytes come
	 * from the pending buffer, the cache or the file, and any pending bytes are overlaid last. It
	 * throws EOFException when not all bytes can be supplied, and with flag false it only checks
	 * the bounds.
	 */
	final void read(boolean flag, int dstOffset, byte[] dst, int length) throws IOException {
		++readCount;
		try {
			// For example, a 10-byte dst with offset 4 and length 8 throws with 2, the overflow.
			if (~dst.length > ~(dstOffset + length)) {
				throw new ArrayIndexOutOfBoundsException(length + dstOffset - dst.length);
			} else if (!flag) {
				return;
			} else if (this.pendingStart != -1L && this.pendingStart <= this.position && ~(this.pendingLength + this.pendingStart) <= ~(this.position + length)) {
				ArrayUtil.copy(this.pendingBuffer, (int) (-this.pendingStart + this.position), dst, dstOffset, length);
				this.position += (long) length;
			} else {
				// startPosition, dstoff and d keep the original request, so the pending overlay
				// below can be placed after position and length have moved.
				long startPosition = this.position;
				int dstoff = dstOffset;
				int d = length;
				// The cached tail is used first. For example, cacheStart 100, cacheLength 50,
				// position 120 and length 40 copies 30 bytes and leaves 10.
				if (~this.cacheStart >= ~this.position && ~(this.cacheLength + this.cacheStart) < ~this.position) {
					int srcLength;
					srcLength = (int) (this.cacheStart + -this.position + this.cacheLength);
					if (length < srcLength) {
						srcLength = length;
					}

					ArrayUtil.copy(this.cacheBuffer, (int) (this.position - this.cacheStart), dst, dstOffset, srcLength);
					dstOffset += srcLength;
					this.position += (long) srcLength;
					length -= srcLength;
				}

				int sz;
				// Requests larger than the cache array bypass it and read straight into dst. A
				// read of -1 (~sz == 0) ends the loop with length still positive.
				if (~this.cacheBuffer.length > ~length) {
					this.backingFile.seek(82, this.position);

					for (this.backingPosition = this.position; length > 0; length -= sz) {
						sz = this.backingFile.read(length, (byte) 77, dstOffset, dst);
						if (~sz == 0) {
							break;
						}

						this.position += (long) sz;
						this.backingPosition += (long) sz;
						dstOffset += sz;
					}
				} else if (length > 0) {
					// Otherwise the cache is refilled at position and as much as it holds is
					// copied.
					this.fillCache('\uffff');
					int srcLength = length;
					if (~this.cacheLength > ~length) {
						srcLength = this.cacheLength;
					}

					ArrayUtil.copy(this.cacheBuffer, 0, dst, dstOffset, srcLength);
					dstOffset += srcLength;
					length -= srcLength;
					this.position += (long) srcLength;
				}

				// Pending bytes are newer than anything read above, so they are applied last.
				if (this.pendingStart != -1L) {
					if (this.position < this.pendingStart && length > 0) {
						// If the file ended before pendingStart, the bytes in between have not
						// been written yet and read as zero, up to pendingStart or the end of the
						// request.
						int o1 = (int) (-this.position + this.pendingStart) + dstOffset;
						if (~o1 < ~(dstOffset + length)) {
							o1 = dstOffset + length;
						}

						// zero-fill the gap up to the start of the pending write buffer
						while (~o1 < ~dstOffset) {
							--length;
							dst[dstOffset++] = 0;
							++this.position;
						}
					}

					// These are the bounds of the overlap between the original request
					// [startPosition, startPosition + d) and [pendingStart, pendingStart +
					// pendingLength). Either bound stays -1 when the ranges do not meet.
					long overlapStart = -1L;
					if (~startPosition >= ~this.pendingStart && this.pendingStart < startPosition + d) {
						overlapStart = this.pendingStart;
					} else if (~this.pendingStart >= ~startPosition && startPosition < this.pendingLength + this.pendingStart) {
						overlapStart = startPosition;
					}

					long overlapEnd = -1L;
					if (this.pendingStart + (long) this.pendingLength > startPosition && this.pendingLength + this.pendingStart <= startPosition + d) {
						overlapEnd = this.pendingStart + (long) this.pendingLength;
					} else if (this.pendingStart < startPosition - -(long) d && startPosition + d <= this.pendingStart - -(long) this.pendingLength) {
						overlapEnd = d + startPosition;
					}

					// Pending bytes replace those at the same offsets in dst. If position stopped
					// short of the overlap end, the overlaid bytes count as read, so position and
					// length move to overlapEnd.
					if (~overlapStart < 0L && ~overlapEnd < ~overlapStart) {
						ArrayUtil.copy(this.pendingBuffer, (int) (overlapStart - this.pendingStart), dst, dstoff - -((int) (-startPosition + overlapStart)), (int) (-overlapStart + overlapEnd));
						if (~this.position > ~overlapEnd) {
							length = (int) (length - (overlapEnd - this.position));
							this.position = overlapEnd;
						}
					}
				}
			}
		} catch (IOException e) {
			// The backing pointer is unknown after a failed operation, so -1 forces the next
			// access to seek.
			this.backingPosition = -1L;
			throw e;
		}

		// Any bytes still owed mean the data ended early.
		if (length > 0) {
			throw new EOFException();
		}
	}

	final long length(byte b) {
		++lengthCount;
		if (b > -20) {
			this.length((byte) 112);
		}

		// The logical length includes pending writes that have not yet reached the file.
		return this.fileLength;
	}

	/**
	 * Writes length bytes from src at srcOffset starting at position, and advances position. Bytes
	 * go to the pending buffer when they fit and flag is -1. They go straight to the file when the
	 * remaining length exceeds the pending buffer's size.
	 */
	final void write(int flag, int srcOffset, byte[] src, int length) throws IOException {
		++writeCount;
		try {
			if (this.position + length > this.fileLength) {
				this.fileLength = length + this.position;
			}

			// A pending run must stay contiguous. A write starting before pendingStart or past its
			// end flushes the run first, while a write at pendingStart + pendingLength extends it.
			if (~this.pendingStart != 0L && (~this.pendingStart < ~this.position || ~(this.pendingStart - -(long) this.pendingLength) > ~this.position)) {
				this.flushPending(false);
			}

			// If the write would pass the pending buffer's capacity, the buffer is filled to
			// capacity and flushed. For example, size 100, pendingStart 1000, position 1080 and
			// length 50 copies 20 bytes and leaves 30.
			if (~this.pendingStart != 0L && length + this.position > this.pendingBuffer.length + this.pendingStart) {
				int sz = (int) (this.pendingBuffer.length - this.position + this.pendingStart);
				ArrayUtil.copy(src, srcOffset, this.pendingBuffer, (int) (this.position - this.pendingStart), sz);
				this.position += (long) sz;
				srcOffset += sz;
				length -= sz;
				this.pendingLength = this.pendingBuffer.length;
				this.flushPending(false);
			}

			// The remainder is still larger than the buffer, so it is written directly. Any
			// pending run has already been flushed at this point.
			if (length > this.pendingBuffer.length) {
				if (this.backingPosition != this.position) {
					this.backingFile.seek(63, this.position);
					this.backingPosition = this.position;
				}

				this.backingFile.write(-1, src, srcOffset, length);
				this.backingPosition += (long) length;
				if (this.backingPosition > this.highWater) {
					this.highWater = this.backingPosition;
				}

				// These are the bounds of the overlap between [position, position + length) and
				// the cached range, taken before position advances.
				long overlapStart = -1L;
				long overlapEnd = -1L;
				if (~this.cacheStart >= ~this.position && this.position < this.cacheStart + this.cacheLength) {
					overlapStart = this.position;
				} else if (~this.cacheStart <= ~this.position && ~this.cacheStart > ~(this.position + length)) {
					overlapStart = this.cacheStart;
				}

				if (this.position - -(long) length > this.cacheStart && this.cacheStart - -(long) this.cacheLength >= this.position + length) {
					overlapEnd = this.position - -(long) length;
				} else if (this.position < this.cacheLength + this.cacheStart && this.cacheLength + this.cacheStart <= this.position + length) {
					overlapEnd = this.cacheStart + this.cacheLength;
				}

				// keep the read cache in sync with the bytes written directly to the file
				if (~overlapStart < 0L && ~overlapEnd < ~overlapStart) {
					ArrayUtil.copy(src, (int) (-this.position + (overlapStart + srcOffset)), this.cacheBuffer, (int) (overlapStart + -this.cacheStart), (int) (overlapEnd - overlapStart));
				}

				this.position += (long) length;
			} else if (flag == -1 && length > 0) {
				if (~this.pendingStart == 0L) {
					this.pendingStart = this.position;
				}

				ArrayUtil.copy(src, srcOffset, this.pendingBuffer, (int) (this.position - this.pendingStart), length);
				this.position += (long) length;
				// pendingLength only grows, so rewriting bytes inside the run keeps its end.
				if (this.position - this.pendingStart > this.pendingLength) {
					this.pendingLength = (int) (-this.pendingStart + this.position);
				}
			}

		} catch (IOException e) {
			this.backingPosition = -1L;
			throw e;
		}
	}

	private final File getFile(int i) {
		++getFileCount;
		if (i != 0) {
			renderTexture((byte) 56, 110, -100, true, -28, 53, -0.34697837F, -8);
		}

		// Also used to name the file in the invalid seek message.
		return this.backingFile.getFile(0);
	}

	/**
	 * Writes the pending run at pendingStart, then updates backingPosition and highWater. It
	 * copies the flushed bytes into any overlapping part of the cache and then marks nothing
	 * pending. When nothing is pending, nothing is written, but the call is still counted.
	 */
	private final void flushPending(boolean draw) throws IOException {
		if (~this.pendingStart != 0L) {
			if (this.backingPosition != this.pendingStart) {
				this.backingFile.seek(56, this.pendingStart);
				this.backingPosition = this.pendingStart;
			}

			this.backingFile.write(-1, this.pendingBuffer, 0, this.pendingLength);
			this.backingPosition += (long) this.pendingLength;
			if (~this.backingPosition < ~this.highWater) {
				this.highWater = this.backingPosition;
			}

			long overlapStart = -1L;
			// The overlap bounds are taken as in read, here between the pending run and the cached
			// range.
			if (this.cacheStart <= this.pendingStart && ~(this.cacheLength + this.cacheStart) < ~this.pendingStart) {
				overlapStart = this.pendingStart;
			} else if (this.cacheStart >= this.pendingStart && ~this.cacheStart > ~(this.pendingLength + this.pendingStart)) {
				overlapStart = this.cacheStart;
			}

			long overlapEnd = -1L;
			if (this.pendingLength + this.pendingStart > this.cacheStart && this.cacheStart - -(long) this.cacheLength >= this.pendingStart + this.pendingLength) {
				overlapEnd = this.pendingStart - -(long) this.pendingLength;
			} else if (~(this.cacheStart - -(long) this.cacheLength) < ~this.pendingStart && ~(this.cacheLength + this.cacheStart) >= ~(this.pendingLength + this.pendingStart)) {
				overlapEnd = this.cacheLength + this.cacheStart;
			}

			// copy the flushed bytes into the overlapping part of the read cache
			if (~overlapStart < 0L && overlapEnd > overlapStart) {
				ArrayUtil.copy(this.pendingBuffer, (int) (-this.pendingStart + overlapStart), this.cacheBuffer, (int) (overlapStart + -this.cacheStart), (int) (overlapEnd + -overlapStart));
			}

			this.pendingLength = 0;
			this.pendingStart = -1L;
		}

		if (draw) {
			drawWidget(-83, (LocType) null, -51, 34);
		}

		++flushPendingCount;
	}

	/**
	 * Only the logical position changes; the backing file is repositioned later, by the next read
	 * or write whose target differs from backingPosition. A negative offset raises an IOException
	 * that names the backing file.
	 */
	final void seek(long pos, byte b) throws IOException {
		try {
			++seekCount;
			if (pos < 0L) {
				throw new IOException("Invalid seek to " + pos + " in file " + this.getFile(0));
			} else {
				int guard = 97 % ((61 - b) / 49);
				this.position = pos;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "ee.N(" + pos + ',' + b + ')');
		}
	}

	final void readFully(byte[] dst, int i) throws IOException {
		// Fills all of dst from position, and throws EOFException if the data runs out first.
		this.read(true, 0, dst, dst.length);
		++writeFullyCount;
		if (i != 4) {
			renderTexture((byte) 54, -92, 13, true, -9, 125, -1.1854866F, -21);
		}

	}

}

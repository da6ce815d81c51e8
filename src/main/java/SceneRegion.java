/*
 * Builds one region of the scene from map data. Location records become placed scene entities with
 * collision flags, vertex shading and minimap icons. Tile-file opcodes become light effects, sound
 * envelopes, a five-value block and per-vertex overlay bytes. The call order matters:
 * readLocations or readLocationsPlane feed placeObject, which sets bit 4 of the inherited
 * tileFlags array; finishBuild then merges those flagged tiles into quads and sets tileFlags to
 * null, so no placement may follow it. The same class also holds the static per-frame world-map
 * update and the error reporter, which work only on shared static state.
 */
import java.io.DataInputStream;
import java.net.URL;

/**
 * Region sizes, planeCount, lowDetail, heights and tileFlags are used here without being declared,
 * so they come from HeightMapRegion; the constructor only forwards its arguments plus two shared
 * static caches.
 */
final class SceneRegion extends HeightMapRegion {
	// Lazily resolved Interface15 class, looked up by name
	static Class interface15Class;
	/**
	 * placeObject only ever lowers this to the sceneLevel it is given, so after a build it holds
	 * the smallest level placed from 99. readLocations resets it to 97 when mode is not 4, and
	 * placeObject forces -48 when its extra argument is -55 or more.
	 */
	int highestPlane = 99;
	/** Per plane, per vertex: the height byte of the tile files' opcode 129 blocks (null until read). */
	byte[][][] tileOverlayData;
	static long timestamp = 0L;
	/**
	 * These are call counters: loadCount counts readLocationsPlane calls, placeCount counts
	 * addLocation calls, and each other counter bumped in this class counts calls to the method
	 * whose name it shares.
	 */
	static int loadCount;
	static int placeCount;
	/**
	 * reportError sets this to 38 whenever its severity argument is not -1; nothing here reads it.
	 */
	static int errorTimeout;
	static int findLocationCount;
	static int unusedCount;
	static int readLocationsCount;
	static int readTilesCount;
	static int buildCount;
	/**
	 * findLocation writes -79 and readTiles writes -41 here, each only when one of its numeric
	 * arguments falls in a set range.
	 */
	static int stateFlag = 0;
	static int errorCount;
	static int updateCount;
	static int placeObjectCount;
	static int unusedCount2;
	static int readLandscapeCount;

	/**
	 * Runs once per frame for the world map: it eases zoom toward its target, steps the camera
	 * toward a pending target, counts down spareCount and updates hover menu entries for object
	 * markers.
	 */
	static final void updateFrame(int mouseX, int mouseY, int mode) {
		updateCount++;
		// Only mode 7 does any work past the counter. readLandscape calls this with 91, which only
		// increments updateCount.
		if (mode == 7) {
			if (WorldMap.zoomCurrent < WorldMap.zoomTarget) {
				// Zoom grows by a thirtieth of its current value on each call, then is clamped at
				// the target. Example: zoom 3.0 with target 4.0 becomes 3.1, then about 3.2033,
				// and so on until it reaches 4.0 exactly.
				WorldMap.zoomCurrent = (float) ((double) WorldMap.zoomCurrent + (double) WorldMap.zoomCurrent / 30.0);
				if (WorldMap.zoomTarget < WorldMap.zoomCurrent) {
					WorldMap.zoomCurrent = WorldMap.zoomTarget;
				}
				ZoomController.refresh((byte) 112);
				// Java uses only the low five bits of an int shift count, so this shift is by 1:
				// shadeLevel is half the zoom, truncated. The region tile data is then reallocated
				// for that level.
				WorldMap.shadeLevel = (int) WorldMap.zoomCurrent >> 987468033;
				WorldMap.regionTiles = MapDataCache
						.allocateRegionData((byte) 110, WorldMap.shadeLevel);
			} else if (WorldMap.zoomCurrent > WorldMap.zoomTarget) {
				// Shrinking works the same way downward. Example: zoom 4.0 with target 3.9 drops
				// to about 3.8667, which is below the target, so it is clamped to 3.9.
				WorldMap.zoomCurrent = (float) ((double) WorldMap.zoomCurrent - (double) WorldMap.zoomCurrent / 30.0);
				if (WorldMap.zoomTarget > WorldMap.zoomCurrent) {
					WorldMap.zoomCurrent = WorldMap.zoomTarget;
				}
				ZoomController.refresh((byte) 82);
				WorldMap.shadeLevel = (int) WorldMap.zoomCurrent >> 1793168129;
				WorldMap.regionTiles = MapDataCache
						.allocateRegionData((byte) 103, WorldMap.shadeLevel);
			}
			// -1 on either target axis means no camera move is pending; ~targetCameraY != 0 is
			// simply targetCameraY != -1.
			if (MapBounds.targetCameraX != -1 && ~CameraTarget.targetCameraY != 0) {
				int dx = -SpriteCache.setCount + MapBounds.targetCameraX;
				// Steps of 8 tiles or more either way are cut to an eighth, truncated toward
				// zero. Shorter steps are taken whole, so the move ends on the target.
				if (dx < -7 || dx > 7) {
					// Worked values: dx = 20 becomes 2, dx = -20 becomes -2, and dx = 5 stays 5.
					dx /= 8;
				}
				int dy = -CameraState.cameraY + CameraTarget.targetCameraY;
				SpriteCache.setCount = dx + SpriteCache.setCount;
				if (dy < -7 || dy > 7) {
					dy /= 8;
				}
				// Both steps can be zero only when the camera is already on target, because a step
				// of 8 or more never divides down to 0. The targets are therefore cleared on the
				// call after arrival, not on the arrival call itself.
				if (~dx == -1 && ~dy == -1) {
					MapBounds.targetCameraX = -1;
					CameraTarget.targetCameraY = -1;
				}
				// Subtracting -dy adds dy, which moves the camera Y by the step. ZoomController is
				// refreshed after every camera move.
				CameraState.cameraY -= -dy;
				ZoomController.refresh((byte) -86);
			}
			// ~spareCount >= -1 means spareCount <= 0, and that clears the selection. While
			// spareCount is positive it drops by one every 100 calls. Example: spareCount 2 with
			// frameCount 1 gives frameCount 0, which resets frameCount to 100 and lowers
			// spareCount to 1.
			if (~PlayerMoveDecoder.spareCount >= -1) {
				SelectionState.selectedId = -1;
				StateHolder.tableIndex = -1;
			} else {
				FrameTimer.frameCount--;
				if (FrameTimer.frameCount == 0) {
					FrameTimer.frameCount = 100;
					PlayerMoveDecoder.spareCount--;
				}
			}
			// Marker work needs both the showObjectMarkers switch and a non-null marker list. Each
			// marker's object definition is fetched by its objectId.
			if (GraphicsFactory.showObjectMarkers && ValueRotator.markerList != null) {
				for (ObjectMarker objectMarker = (ObjectMarker) ValueRotator.markerList
						.first(97); objectMarker != null; objectMarker = (ObjectMarker) ValueRotator.markerList
								.next(-110)) {
					ObjectDefinition definition = MinimapRenderer.resourceCache
							.getObject(36,
									objectMarker.markerInfo.objectId);
					if (objectMarker.isHovered((byte) 112, mouseX, mouseY)) {
						// If options is null, no menu entries are added but hover tracking below
						// still runs. Entries are submitted from option 4 down to option 0, each
						// with its own action code. Because mode is always 7 here, mode ^
						// 0xffffffa7 evaluates to -96.
						if (definition.options != null) {
							if (definition.options[4] != null) {
								TaskDispatcher.submitTask(1004, definition.name, -1, true,
										mode ^ 0xffffffa7,
										objectMarker.markerInfo.objectId,
										definition.options[4],
										objectMarker.markerInfo.objectId, false,
										definition.secondaryAnim, 0, false, -1);
							}
							if (definition.options[3] != null) {
								TaskDispatcher.submitTask(1006, definition.name, -1, true,
										mode ^ 0xffffffa7,
										objectMarker.markerInfo.objectId,
										definition.options[3],
										objectMarker.markerInfo.objectId, false,
										definition.secondaryAnim, 0, false, -1);
							}
							if (definition.options[2] != null) {
								TaskDispatcher.submitTask(1009, definition.name, -1, true,
										-123, objectMarker.markerInfo.objectId,
										definition.options[2],
										objectMarker.markerInfo.objectId, false,
										definition.secondaryAnim, 0, false, -1);
							}
							if (definition.options[1] != null) {
								TaskDispatcher.submitTask(1008, definition.name, -1, true,
										-117, objectMarker.markerInfo.objectId,
										definition.options[1],
										objectMarker.markerInfo.objectId, false,
										definition.secondaryAnim, 0, false, -1);
							}
							if (definition.options[0] != null) {
								TaskDispatcher.submitTask(1007, definition.name, -1, true,
										123, objectMarker.markerInfo.objectId,
										definition.options[0],
										objectMarker.markerInfo.objectId, false,
										definition.secondaryAnim, 0, false, -1);
							}
						}
						// On the first hovered frame the marker is flagged and the hover list is
						// queued. The flag is then already true, so the click list is queued on
						// that same frame and on every later hovered frame.
						if (!objectMarker.markerInfo.markerShown) {
							objectMarker.markerInfo.markerShown = true;
							ActionDispatcher.queueAction(MarkerRenderer.hoverActions,
									objectMarker.markerInfo.objectId,
									definition.secondaryAnim);
						}
						if (objectMarker.markerInfo.markerShown) {
							ActionDispatcher.queueAction(PackedNibbles.clickActions,
									objectMarker.markerInfo.objectId,
									definition.secondaryAnim);
						}
					} else if (objectMarker.markerInfo.markerShown) {
						// Leaving the marker clears the flag and queues the idle list once, so the
						// idle actions fire only on the transition out of hover.
						objectMarker.markerInfo.markerShown = false;
						ActionDispatcher.queueAction(MarkerState.idleActions,
								objectMarker.markerInfo.objectId,
								definition.secondaryAnim);
					}
				}
			}
		}
	}

	/**
	 * Builds one error text, logs it and, when an applet is present, sends it as an HTTP request
	 * to an error-report path relative to the applet's code base.
	 */
	static final void reportError(byte severity, String message, Throwable error) {
		errorCount++;
		// Any exception raised while building, logging or sending is swallowed by the catch at the
		// end, so a failing report never reaches the caller.
		try {
			// The text is the throwable's description, then " | " only if both parts exist, then
			// the message. Example: an error plus message "x" gives "<description> | x"; a null
			// error gives just "x"; both null gives an empty text.
			String text = "";
			if (error != null) {
				text = RenderHelper.describeThrowable(error, (byte) -96);
			}
			if (message != null) {
				if (error != null) {
					text = text + " | ";
				}
				text = text + message;
			}
			ValueHolder.logError(text, (byte) 102);
			// Escaping runs in a fixed order: ':' first, then '@', '&' and '#' through the nested
			// calls below. The result goes into the e= query parameter.
			String escaped = TileNode.replaceString((byte) -128, ":", "%3a", text);
			if (severity != -1) {
				errorTimeout = 38;
			}
			String encoded = TileNode.replaceString((byte) -127, "#", "%23",
					TileNode.replaceString((byte) -128, "&", "%26", TileNode
							.replaceString((byte) -128, "@", "%40", escaped)));
			// The user parameter is the session token when there is one, otherwise the numeric
			// user id.
			if (ModelData.applet != null) {
				CacheNode cacheNode = NetHelper.platform
						.openStream(new URL(ModelData.applet.getCodeBase(),
										"clienterror.ws?c=" + ClientState.revision
												+ "&u="
												+ (SceneState.userToken != null
														? SceneState.userToken
														: String.valueOf(
																SessionInfo.userId))
												+ "&v1="
												+ PlatformInfo.platformVersion1
												+ "&v2="
												+ PlatformInfo.platformVersion2
												+ "&e=" + encoded), true);
				// ~refCount == -1 means refCount == 0, so the loop sleeps 1 ms at a time until the
				// open request changes state. A state of 1 means a stream is ready: one byte is
				// read, then the stream is closed in the finally block.
				while (~cacheNode.refCount == -1) {
					SleepHelper.sleep(1L, -123);
				}
				if (cacheNode.refCount == 1) {
					DataInputStream stream = (DataInputStream) cacheNode.value;
					try {
						stream.read();
					} finally {
						stream.close();
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Forwards the region size, plane count and detail flag, plus two shared static objects, to
	 * the height-map base.
	 */
	SceneRegion(int sizeX, int sizeY, int planeCount, boolean lowDetail) {
		super(sizeX, sizeY, planeCount, lowDetail, ArchiveIndex.resetCounter,
				MinimapRenderer.sequenceCache);
	}

	/**
	 * Decodes a whole location file. For each object id it reads a run of positions, and each
	 * position gets a one-byte type and orientation that is passed to placeObject.
	 */
	final void readLocations(byte[] data, int mode, SceneTileBuffer[] buffers,
			RenderContext context, int baseX, int baseY) {
		try {
			readLocationsCount++;
			Buffer buffer = new Buffer(data);
			if (mode != 4) {
				highestPlane = 97;
			}
			// Ids are delta-coded from -1, so a first delta of 1 gives id 0. A zero delta ends the
			// file.
			int id = -1;
			while (true) {
				int idDelta = buffer.getBigSmart(-127);
				if (~idDelta == -1) {
					return;
				}
				id += idDelta;
				// Positions are delta-coded again for every id, and a zero delta ends that id's
				// run. Each stored delta is one more than the real step, so a delta of 1 repeats
				// the previous position.
				int packed = 0;
				while (true) {
					int posDelta = buffer.getUnsignedSmart(-32768);
					if (~posDelta == -1) {
						break;
					}
					// The packed value keeps local Y in bits 0-5, local X in bits 6-11 and the
					// plane above them; the odd shift counts reduce to 6 and 12. Example: from 0,
					// a delta of 4162 gives 4161, which is plane 1, x 1, y 1.
					packed += -1 + posDelta;
					int localY = packed & 0x3f;
					int localX = packed >> -1641521050 & 0x3f;
					int plane = packed >> -1864759572;
					int info = buffer.getUnsignedByte(mode + 251);
					// The shift count reduces to 2. Example: info 41 gives type 10 with
					// orientation 1.
					int type = info >> -1003306942;
					int orientation = info & 3;
					int tileX = baseX + localX;
					int tileY = baseY + localY;
					// Only interior tiles pass, from 1 to size-2 on each axis, so objects on the
					// region's edge row or column are dropped.
					if (~tileX < -1 && ~tileY < -1 && tileX < sizeX - 1
							&& ~tileY > ~(sizeY - 1)) {
						SceneTileBuffer sceneBuffer = null;
						// In low detail no collision buffer is passed. When bit 2 of the level-1
						// collision flag is set for the tile, the buffer one level lower is used
						// instead; a result below 0 leaves the buffer null.
						if (!lowDetail) {
							int planeIdx = plane;
							if ((2 & CollisionMap.tileFlags[1][tileX][tileY]) == 2) {
								planeIdx--;
							}
							if (planeIdx >= 0) {
								sceneBuffer = buffers[planeIdx];
							}
						}
						// The decoded plane serves as both the height plane and the scene level.
						// The extra argument -69 stays below -55, so placeObject does not
						// overwrite highestPlane.
						placeObject(context, id, plane, tileY, orientation, -1, type,
								tileX, -69, sceneBuffer, plane);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(
					e, "tha.F(" + (data != null ? "{...}" : "null") + ',' + mode
							+ ',' + (buffers != null ? "{...}" : "null") + ','
							+ (context != null ? "{...}" : "null") + ',' + baseX
							+ ',' + baseY + ')');
		}
	}

	/**
	 * Removes the location of the given layer type at a tile. It undoes linked-model registration,
	 * starts the entity's effect if it is animated, and clears the scene entry and collision or
	 * decor data that match the layer.
	 */
	final void addLocation(int type, int y, SceneTileBuffer buffer, int x, byte flag,
			RenderContext context, int plane) {
		try {
			placeCount++;
			int divisor = 52 / ((-70 - flag) / 43);
			// Layer types 0-3 select walls, the EntityFinder lookup, interactive objects and
			// ground objects. When no entity is found the method does nothing more.
			Interface15 entity = findLocation(plane, type, x, -83, y);
			if (entity != null) {
				ObjectDefinition2 objDef = AppState.objectDefinitions
						.getDefinition(entity.getId(24123), false);
				// Layer and rotation come from the entity, not from the arguments; they drive the
				// collision and decor calls below.
				int layer = entity.getType(95);
				int renderMode = entity.getRotation(80);
				if (objDef.hasLinkedModels(27)) {
					LinkedObjectRegistry.remove(y, plane, x, objDef);
				}
				if (entity.hasAnimation((byte) -88)) {
					entity.spawnEffect(context, (byte) 98);
				}
				if (type != 0) {
					if (~type == -2) {
						StaticLocEntity.clearTileDecorations(plane, x, y);
					} else if (~type == -3) {
						EntityRemover.removeEntityAt(plane, x, y,
								interface15Class != null ? interface15Class
										: (interface15Class = loadClass(
												"Interface15")));
						// Collision is changed only when the definition blocks paths and both
						// footprint sizes fit inside the region on both axes.
						if (objDef.pathFlag != 0
								&& objDef.tileWidth + x < sizeX
								&& ~(y + objDef.tileWidth) > ~sizeY
								&& ~sizeX < ~(objDef.ambientScale + x)
								&& ~(y + objDef.ambientScale) > ~sizeY) {
							buffer.addBlockedArea(x, objDef.tileWidth,
									!objDef.showOnMinimap, objDef.ambientScale, -5096,
									objDef.occludes, renderMode, y);
						}
						// For layer 9, decor flag 8 is applied on even rotations and 16 on odd
						// ones.
						if (~layer == -10) {
							if ((renderMode & 1) == 0) {
								DecorFlagSetter.applyDecor(x, 8, (byte) -122, y,
										plane);
							} else {
								DecorFlagSetter.applyDecor(x, 16, (byte) -122, y,
										plane);
							}
						}
					} else if (type == 3) {
						LocRenderer.placeDecor(plane, x, y);
						if (objDef.pathFlag == 1) {
							buffer.clearFlagBits(x, y, -128);
						}
					}
				} else {
					// For a type-0 wall, the tile's wall objects are cleared first. Corner flags
					// are passed only when pathFlag is non-zero.
					ChannelFormat.clearTileObjects(plane, x, y);
					if (~objDef.pathFlag != -1) {
						buffer.addCornerFlags(x, renderMode, layer, !objDef.showOnMinimap,
								y, (byte) -128, objDef.occludes);
					}
					// Each rotation maps to a tile and flag: 0 gives (x, y) with 1, 1 gives (x,
					// y+1) with 2, 2 gives (x+1, y) with 1, and 3 gives (x, y) with 2.
					if (objDef.interactType == 1) {
						if (renderMode != 0) {
							if (renderMode != 1) {
								if (renderMode != 2) {
									if (renderMode == 3) {
										DecorFlagSetter.applyDecor(x, 2, (byte) -122,
												y, plane);
									}
								} else {
									DecorFlagSetter.applyDecor(1 + x, 1, (byte) -122,
											y, plane);
								}
							} else {
								DecorFlagSetter.applyDecor(x, 2, (byte) -122, 1 + y,
										plane);
							}
						} else {
							DecorFlagSetter.applyDecor(x, 1, (byte) -122, y, plane);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"tha.C(" + type + ',' + y + ','
									+ (buffer != null ? "{...}" : "null") + ',' + x
									+ ',' + flag + ','
									+ (context != null ? "{...}" : "null") + ','
									+ plane + ')');
		}
	}

	/**
	 * Returns the entity that fills the given layer at a tile, or null for a missing entity or a
	 * type outside 0-3. Each check is separate and the types differ, so at most one lookup runs.
	 */
	private final Interface15 findLocation(int plane, int type, int x, int unused,
			int y) {
		findLocationCount++;
		Interface15 entity = null;
		if (type == 0) {
			entity = (Interface15) SceneWalls.getWallAt(plane, x, y);
		}
		if (unused > -12) {
			stateFlag = -79;
		}
		if (~type == -2) {
			entity = (Interface15) EntityFinder.findEntity(plane, x, y);
		}
		if (~type == -3) {
			entity = (Interface15) (Interface15) SceneInteractives.getInteractiveAt(
					plane, x, y, interface15Class != null ? interface15Class
							: (interface15Class = loadClass("Interface15")));
		}
		if (type == 3) {
			entity = (Interface15) TerrainTileModel.getGroundObjectAt(plane, x,
					y);
		}
		return entity;
	}

	/**
	 * Decodes one tile-file stream for an 8x8 chunk that may be rotated and placed at (originX,
	 * baseY). It handles lights, sound envelopes, a five-value block and overlay bytes, keeping
	 * only data that falls inside the chunk and applies to this level.
	 */
	final void readTiles(int baseY, Buffer buf, int chunkX, RenderContext context,
			int chunkY, int[] values, int stateCheck, int level, int originX,
			int planeIdx, int rotation) {
		try {
			readTilesCount++;
			// In low detail nothing is read and values is left untouched.
			if (!lowDetail) {
				int hadOverlay = 0;
				SoundEnvelope envelope = null;
				if (values != null) {
					// values[0] stays -1 when the stream holds no opcode 128, so callers can tell
					// that the block was absent.
					values[0] = -1;
				}
				// The chunk's offset inside its 64-tile block. Example: chunkX 13 gives 13 & 7 =
				// 5, so shiftX is 40 and tiles 40-47 are kept.
				int shiftX = 8 * (7 & chunkX);
				int shiftY = (7 & chunkY) * 8;
				// Every opcode must be consumed exactly, because an unknown opcode throws
				// IllegalStateException and ends the read.
				while (buf.position < buf.data.length) {
					int opcode = buf.getUnsignedByte(255);
					if (opcode == 0) {
						// Opcode 0 replaces any envelope read so far with a new one decoded from
						// the stream.
						envelope = new SoundEnvelope(buf);
						continue;
					}
					if (opcode != 1) {
						if (opcode != 2) {
							if (opcode == 128) {
								if (values != null) {
									// The block is five 16-bit fields, 10 bytes in all; without an
									// array those bytes are skipped so the stream stays aligned.
									values[0] = buf.getUnsignedShort(false);
									values[1] = buf.getShort((byte) -80);
									values[2] = buf.getShort((byte) -78);
									values[3] = buf.getShort((byte) -70);
									values[4] = buf.getUnsignedShort(false);
									continue;
								}
								buf.position += 10;
								continue;
							}
							if (opcode == 129) {
								if (tileOverlayData == null) {
									tileOverlayData = new byte[4][][];
								}
								hadOverlay = 1;
								// One entry is read for each of four indexes, each starting with a
								// type byte. Type 0 clears and type 1 fills; any other type reads
								// nothing further.
								for (int side = 0; side < 4; side++) {
									byte overlayType = buf.getByte(8);
									if (~overlayType == -1
											&& tileOverlayData[planeIdx] != null) {
										// ~level <= ~side means side <= level, so only indexes up
										// to the current level take effect.
										if (~level <= ~side) {
											int startX = originX;
											int endX = 7 + originX;
											int startY = baseY;
											// Start and end values are clamped into 0..size before
											// the clearing loops.
											if (startY < 0) {
												startY = 0;
											} else if (startY >= sizeY) {
												startY = sizeY;
											}
											if (~startX <= -1) {
												if (~sizeX >= ~startX) {
													startX = sizeX;
												}
											} else {
												startX = 0;
											}
											if (~endX > -1) {
												endX = 0;
											} else if (~endX <= ~sizeX) {
												endX = sizeX;
											}
											int endY = 7 + baseY;
											if (~endY <= -1) {
												if (~sizeY >= ~endY) {
													endY = sizeY;
												}
											} else {
												endY = 0;
											}
											for (; ~startX > ~endX;
													startX++) {
												for (; startY < endY;
														startY++) {
													tileOverlayData[planeIdx][startX][startY] = 0;
												}
											}
										}
									} else if (overlayType == 1) {
										// The layer is allocated one larger than the region on
										// both axes, so it can hold vertex values.
										if (tileOverlayData[planeIdx] == null) {
											tileOverlayData[planeIdx] = new byte[sizeX
													+ 1][sizeY + 1];
										}
										// 16 x 16 = 256 bytes are read, and each one covers a 4x4
										// tile block of the 64-tile grid. Every byte is consumed
										// even when side > level or the block lies outside the
										// chunk, which keeps the stream aligned.
										for (int sx = 0; sx < 64; sx += 4) {
											for (int sy = 0; ~sy > -65; sy += 4) {
												byte heightValue = buf.getByte(8);
												if (~side >= ~level) {
													for (int tx = sx; tx < 4 + sx;
															tx++) {
														for (int ty = sy;
																sy + 4 > ty;
																ty++) {
															// Only tiles inside the chunk's 8x8 window of the
															// 64-tile grid are kept.
															if (tx >= shiftX
																	&& ~tx > ~(shiftX
																			+ 8)
																	&& ~ty <= ~shiftY
																	&& ~(8 + shiftY) < ~ty) {
																// Coordinates local to the chunk (0-7) are rotated
																// by the chunk rotation and offset by the chunk
																// origin. The bounds check then drops anything
																// outside the region.
																int wx = originX
																		+ MinimapMarkers
																				.rotateByOrientation(
																						rotation,
																						ty
																								& 7,
																						tx
																								& 7,
																						(byte) 35);
																int wy = baseY
																		+ TileRotator.rotateIndex(7 & tx, rotation, ty & 7, 3);
																if (~wx <= -1
																		&& ~wx > ~sizeX
																		&& ~wy <= -1
																		&& wy < sizeY) {
																	tileOverlayData[planeIdx][wx][wy] = heightValue;
																}
															}
														}
													}
												}
											}
										}
									}
								}
								continue;
							}
							// Any opcode other than 0, 1, 2, 128 or 129 is a format error.
							throw new IllegalStateException("");
						}
						// Opcode 2 reads into the current envelope, creating an empty one first if
						// none exists yet.
						if (envelope == null) {
							envelope = new SoundEnvelope();
						}
						envelope.read(8, buf);
						continue;
					}
					// Opcode 1 holds a count byte followed by that many light effects.
					int count = buf.getUnsignedByte(255);
					if (~count < -1) {
						for (int n = 0; n < count; n++) {
							ShaderEffect shader = new ShaderEffect(context, buf, 2);
							// An effect whose mode is 31 carries an extra 16-bit id, which looks
							// up envelope settings. That short is read whether or not lights are
							// enabled, so it must stay here for alignment.
							if (~shader.mode == -32) {
								SynthEnvelopeSettings envSettings = EnvelopeHolder.envelopes
										.getEnvelope((byte) 97,
												buf.getUnsignedShort(false));
								shader.setParameters(envSettings.mode, (byte) 124,
										envSettings.maxLevel, envSettings.depth,
										envSettings.range);
							}
							// With no light support the effect is decoded only to advance the
							// stream.
							if (context.getMaxLights() > 0) {
								SceneLight shaderParams = shader.effectHandle;
								// Both shift counts reduce to 9, so 512 position units make one
								// tile. This gives the effect's tile inside the 64-tile block.
								int localX = shaderParams.getX(true) >> -1392892247;
								int localY = shaderParams.getZ(-1) >> -929905911;
								// The effect is kept only if its flags match the current level and
								// its tile lies in the chunk window.
								if (level == shader.flags
										&& shiftX <= localX
										&& ~(shiftX - -8) < ~localX
										&& shiftY <= localY
										&& shiftY + 8 > localY) {
									// The low 12 bits (0-4095) are the position inside the 8-tile
									// chunk, since 8 x 512 = 4096. That position is rotated, then
									// originX * 512 is added, giving a region X in 512-unit steps
									// despite the variable name.
									int angle = ByteArrayNode.rotateValue(79, rotation, shaderParams.getZ(-1) & 0xfff, 0xfff & shaderParams.getX(true))
											+ (originX << -744819607);
									int tileXIndex = angle >> -1563688535;
									int packedPos = (baseY << -499856023)
											+ AbstractModelRenderer.rotateCoordinate(
													0xfff & shaderParams.getZ(-1),
													shaderParams.getX(true)
															& 0xfff,
													rotation, 1);
									int tileYIndex = packedPos >> 1456156937;
									// The rotated tile must lie in the region. The effect is then
									// moved to its new position with Y set relative to the level's
									// terrain height there.
									if (~tileXIndex <= -1 && tileYIndex >= 0
											&& sizeX > tileXIndex
											&& tileYIndex < sizeY) {
										shaderParams
												.setPacked(
														packedPos, false, heights[
																level][tileXIndex][tileYIndex]
																- shaderParams
																		.getY((byte) 76),
														angle);
										LabelledEffect.registerRegion(shader);
									}
								}
							}
						}
					}
				}
				// The envelope is applied at 8-tile block coordinates; the shifts reduce to 3.
				// Example: originX 40 gives block 5.
				if (envelope != null) {
					EnvelopeUtil.applyEnvelope(originX >> 990787299, -1,
							baseY >> 317059811, envelope);
				}
				// If no opcode 129 was present, the existing overlay layer is zeroed over the 7x7
				// tiles starting at (originX, baseY), because x and y run up to, but not
				// including, the origin plus 7.
				if (hadOverlay == 0 && tileOverlayData != null
						&& tileOverlayData[planeIdx] != null) {
					int endX = originX + 7;
					int endY = 7 + baseY;
					for (int x = originX; ~x > ~endX; x++) {
						for (int y = baseY; ~y > ~endY; y++) {
							tileOverlayData[planeIdx][x][y] = 0;
						}
					}
				}
				if (stateCheck > -92) {
					stateFlag = -41;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"tha.I(" + baseY + ','
									+ (buf != null ? "{...}" : "null") + ',' + chunkX
									+ ',' + (context != null ? "{...}" : "null") + ','
									+ chunkY + ','
									+ (values != null ? "{...}" : "null") + ','
									+ stateCheck + ',' + level + ',' + originX + ','
									+ planeIdx + ',' + rotation + ')');
		}
	}

	/**
	 * Finishes a region build. If fullBuild is false it moves tile levels where needed and merges
	 * runs of bit-4 tiles into quads; in both cases it then releases tileFlags.
	 */
	final void finishBuild(boolean fullBuild, RenderContext context, int depth) {
		if (depth <= 32) {
			finishBuild(true, null, -114);
		}
		buildCount++;
		LoadResult.reset();
		// With fullBuild true, merging is skipped and only the release at the end runs.
		if (!fullBuild) {
			// ~planeCount < -2 means planeCount > 1. Each tile with bit 2 set in its level-1
			// collision flag has its levels shifted.
			if (~planeCount < -2) {
				for (int x = 0; sizeX > x; x++) {
					for (int y = 0; ~sizeY < ~y; y++) {
						if (~(2 & CollisionMap.tileFlags[1][x][y]) == -3) {
							LocationEntity.shiftTileLevels(x, y);
						}
					}
				}
			}
			// Each tile that still has bit 4 seeds a rectangle. It first grows along Y, then along
			// X while every tile in the Y range stays flagged, and stops when the span difference
			// reaches 10.
			for (int plane = 0; planeCount > plane; plane++) {
				for (int y = 0; sizeY >= y; y++) {
					for (int x = 0; ~sizeX <= ~x; x++) {
						if ((4 & tileFlags[plane][x][y]) != 0) {
							int startX = x;
							int endX = x;
							int minY = y;
							int maxY = y;
							// Extends upward one row at a time while the row before minY is
							// flagged and maxY - minY stays below 10.
							for (; minY > 0
									&& ~(tileFlags[plane][x][minY - 1]
											& 4) != -1
									&& maxY + -minY < 10; minY--) {
								/* empty */
							}
							// Extends downward in the same way past maxY, under the same cap.
							for (; ~maxY > ~sizeY
									&& ~(tileFlags[plane][x][maxY
											+ 1] & 4) != -1
									&& ~(-minY + maxY) > -11; maxY++) {
								/* empty */
							}
							// A whole column minY..maxY must be flagged before startX moves left;
							// one gap stops the growth.
							l1: while (startX > 0 && ~(endX + -startX) > -11) {
								int k = minY;
								while (true) {
									if (k > maxY) {
										startX--;
										continue l1;
									}
									if (~(tileFlags[plane][-1 + startX][k]
											& 4) == -1) {
										break;
									}
									k++;
								}
								break;
							}
							l3: while (endX < sizeX && ~(endX + -startX) > -11) {
								int k = minY;
								while (true) {
									if (maxY < k) {
										endX++;
										continue l3;
									}
									if ((tileFlags[plane][1 + endX][k] & 4) == 0) {
										break;
									}
									k++;
								}
								break;
							}
							// The rows times columns product must be at least 4 tiles. Example: a
							// 2x2 patch gives 4 and becomes a quad, but a 1x3 strip gives 3 and is
							// left alone.
							if (~((maxY - (minY - 1)) * (1 + -startX + endX)) <= -5) {
								int k = heights[plane][startX][minY];
								// The shifts reduce to 9, so tile edges are in 512-unit steps;
								// adding 512 reaches the far edge of the last tile. Both height
								// arguments use the height at the rectangle's first corner.
								OggStreamHandler.addQuad(4,
										startX << 1418897449, (maxY
												<< -1467523671)
												+ 512,
										true, minY << 1347639017, k, k, plane,
										(endX << 640440009) + 512);
								for (int cx = startX; ~endX <= ~cx; cx++) {
									for (int cy = minY; ~maxY <= ~cy; cy++) {
										// ANDing with -5 clears bit 4 across the rectangle, so
										// those tiles cannot seed or join another quad.
										tileFlags[plane][cx][cy] = (byte) BitUtils2
												.and(tileFlags[plane][cx][cy],
														-5);
									}
								}
							}
						}
					}
				}
			}
			DebugColors.setDebugColor(16711680);
		}
		// tileFlags is nulled on both paths, and placeObject writes to it, so no placement may
		// follow this call.
		tileFlags = (byte[][][]) null;
	}

	// Creates the scene entity for a location of the given type and registers its collision and shading data
	final void placeObject(RenderContext context, int locId, int plane, int y,
			int orientation, int animationId, int type, int x, int extra, SceneTileBuffer buf,
			int sceneLevel) {
		try {
			placeObjectCount++;
			// Placement goes ahead if the slot-11 setting is non-zero or the visibility check
			// allows this tile.
			if (~SettingsHolder.settings.slot11Setting.getValue((byte) -126) != -1
					|| VisibilityChecker.canRenderLoc(-17342, x,
							OffsetState.offsetCounter, plane, y)) {
				if (~highestPlane < ~sceneLevel) {
					highestPlane = sceneLevel;
				}
				ObjectDefinition2 objDef = AppState.objectDefinitions
						.getDefinition(locId, false);
				// Definitions marked static are skipped unless the slot-26 setting is non-zero.
				if (SettingsHolder.settings.slot26Setting.getValue((byte) -128) != 0
						|| !objDef.isStatic) {
					int spanX;
					int spanY;
					// Orientations 1 and 3 swap the footprint. Example: tileWidth 2, ambientScale
					// 3 and orientation 1 give spanX 3 and spanY 2.
					if (orientation != 1 && ~orientation != -4) {
						spanX = objDef.tileWidth;
						spanY = objDef.ambientScale;
					} else {
						spanY = objDef.tileWidth;
						spanX = objDef.ambientScale;
					}
					int xStart;
					int xEnd;
					// The shade is sampled at the middle of the footprint when it fits in the
					// region, otherwise at the base tile. Example: x 10 with spanX 3 samples
					// columns 11 and 12; with spanX 1 it samples columns 10 and 11.
					if (~sizeX <= ~(spanX + x)) {
						xStart = x - -(spanX >> -1967653951);
						xEnd = x - -(spanX + 1 >> 358739713);
					} else {
						xEnd = x + 1;
						xStart = x;
					}
					int yStart;
					int yEnd;
					if (sizeY < y + spanY) {
						yStart = y;
						yEnd = y + 1;
					} else {
						yEnd = y + (1 + spanY >> -1937891487);
						yStart = y + (spanY >> 127418081);
					}
					Sprite lightmap = SpriteRegistry.sprites[plane];
					// The three subtractions of negatives add up, so this is the sum of four
					// corner samples shifted right by 2 (the count reduces to 2), which is their
					// average.
					int shadeValue = lightmap.sampleCorner(-109, xStart, yStart)
							- (-lightmap.sampleCorner(-92, xEnd, yStart)
									+ (-lightmap.sampleCorner(-96, xStart, yEnd)
											+ -lightmap.sampleCorner(-96, xEnd, yEnd)))
							>> -1313844350;
					// The shifts reduce to 9 and 8, giving the footprint centre in 512-unit steps.
					// Example: x 10 with spanX 2 gives 5120 + 512 = 5632, the edge between tiles
					// 10 and 11.
					int worldX = (x << 232912521) - -(spanX << -753970904);
					int worldY = (spanY << 1080707560) + (y << -758629335);
					boolean castShadow = RecordCodec.shadowsEnabled && !lowDetail
							&& objDef.castsShadow;
					if (objDef.hasLinkedModels(27)) {
						LinkedObjectRegistry.addSceneObject(x, null, y, sceneLevel,
								(byte) -112, objDef, orientation, null);
					}
					if (extra >= -55) {
						highestPlane = -48;
					}
					// isStatic is 1 only when no animation is given or defined, the object has no
					// child ids and no rebuild is forced. It chooses between the castShadow-built
					// classes and the animationId-built classes below.
					int isStatic = animationId == -1 && objDef.idleAnimId == -1
							&& objDef.childIds == null && objDef.weightedChildIds == null
							&& !objDef.forceRebuild ? 1 : 0;
					// In low-memory mode a location is placed only if it is not of a visible kind,
					// or has interactType 1, and also is not of an interactable kind, or has an
					// interactType other than 0.
					if (!ConfigCache.lowMemory
							|| (!RenderQueue.isLocVisible((byte) -119, type)
									|| objDef.interactType == 1)
									&& (!InteractChecker.isInteractable(-18, type)
											|| objDef.interactType != 0)) {
						// Type 22 is placed only when the slot-10 setting is non-zero, the model
						// flag is set, pathFlag is 1 or the definition is interactive.
						if (~type == -23) {
							if (SettingsHolder.settings.slot10Setting.getValue((byte) -121) != 0
									|| ~objDef.hasModelFlag != -1
									|| ~objDef.pathFlag == -2
									|| objDef.interactive) {
								SceneEntity renderable;
								if (isStatic == 0) {
									renderable = new LocEffect(context,
											objDef, sceneLevel, plane, worldX, shadeValue,
											worldY, lowDetail, orientation, animationId);
								} else {
									GroundDecoration renderable2 = new GroundDecoration(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail,
											orientation, castShadow);
									// Whenever a static-class model reports an animation it is
									// disposed right after construction; the same step repeats for
									// every static variant below.
									if (renderable2.hasAnimation((byte) -55)) {
										renderable2.disposeModel(-10891,
												context);
									}
									renderable = renderable2;
								}
								EntityFinderState.addRenderable(sceneLevel, x, y,
										renderable);
								// Only pathFlag 1 marks the tile in the collision buffer for type
								// 22.
								if (~objDef.pathFlag == -2 && buf != null) {
									buf.setBlockFlagBits(x, 262144, y);
								}
							}
						} else if (type != 10 && ~type != -12) {
							// Types 12-17 and 18-21 span the full footprint from (x, y) to (x +
							// spanX - 1, y + spanY - 1).
							if (type >= 12 && type <= 17
									|| ~type <= -19 && ~type >= -22) {
								SpanningEntity sceneObj;
								if (isStatic != 0) {
									SceneObjectDynamic sceneObjDyn = new SceneObjectDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, x,
											-1 + (x + spanX), y, y + (spanY - 1),
											type, orientation, castShadow);
									sceneObj = sceneObjDyn;
									if (sceneObjDyn.hasAnimation((byte) 59)) {
										sceneObjDyn.disposeModel(-10891, context);
									}
								} else {
									sceneObj = new LocationEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, x, spanX + (x - 1), y,
											spanY + y - 1, type, orientation, animationId);
								}
								RenderQueue.enqueue(sceneObj, false);
								// For types 12-17 except 13, bit 4 of tileFlags is set at level 1
								// or above. finishBuild later merges these tiles into quads.
								if (RecordCodec.shadowsEnabled && !lowDetail && type >= 12
										&& ~type >= -18 && ~type != -14
										&& sceneLevel > 0
										&& ~objDef.interactType != -1) {
									tileFlags[sceneLevel][x][y] = (byte) BitUtil
											.or(tileFlags[sceneLevel][x][y],
													4);
								}
								if (objDef.pathFlag != 0 && buf != null) {
									buf.addFlagRange((byte) -36, spanY,
											objDef.occludes, x, y, spanX,
											!objDef.showOnMinimap);
								}
							} else if (~type == -1) {
								// Type 0 is a straight wall. With defaultInteractive set, a
								// definition with interactType -1 counts as 1.
								int interact = objDef.interactType;
								if (RenderConfig.defaultInteractive
										&& objDef.interactType == -1) {
									interact = 1;
								}
								LocEntity model;
								if (isStatic == 0) {
									model = new AnimatedLocEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, type, orientation, animationId);
								} else {
									StaticLocEntity modelDyn = new StaticLocEntity(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, type,
											orientation, castShadow);
									model = modelDyn;
									if (modelDyn.hasAnimation((byte) -70)) {
										modelDyn.disposeModel(-10891, context);
									}
								}
								SceneModelQueue.addSceneModel(sceneLevel, x, y, model,
										null);
								// Solid walls shade the two vertices along one tile edge:
								// orientation 0 uses (x, y) and (x, y+1), 1 uses the y+1 edge, 2
								// uses the x+1 edge and 3 uses the y edge.
								if (~orientation == -1) {
									if (RecordCodec.shadowsEnabled && objDef.solid) {
										lightmap.setHeightLevel(x, y, 50);
										lightmap.setHeightLevel(x, 1 + y, 50);
									}
									if (interact == 1 && !lowDetail) {
										DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
									}
								} else if (orientation != 1) {
									if (orientation != 2) {
										if (orientation == 3) {
											if (RecordCodec.shadowsEnabled
													&& objDef.solid) {
												lightmap.setHeightLevel(x, y, 50);
												lightmap.setHeightLevel(1 + x, y, 50);
											}
											if (~interact == -2 && !lowDetail) {
												DecorFlagSetter.addWall(2, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
											}
										}
									} else {
										if (RecordCodec.shadowsEnabled
												&& objDef.solid) {
											lightmap.setHeightLevel(1 + x, y, 50);
											lightmap.setHeightLevel(1 + x, 1 + y, 50);
										}
										if (~interact == -2 && !lowDetail) {
											DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, -objDef.lightLevel, 1 + x);
										}
									}
								} else {
									if (RecordCodec.shadowsEnabled && objDef.solid) {
										lightmap.setHeightLevel(x, y + 1, 50);
										lightmap.setHeightLevel(x - -1, 1 + y, 50);
									}
									if (~interact == -2 && !lowDetail) {
										DecorFlagSetter.addWall(2, sceneLevel, 1 + y, objDef.lightness, -objDef.lightLevel, x);
									}
								}
								if (~objDef.pathFlag != -1 && buf != null) {
									buf.addWallFlags((byte) -77, !objDef.showOnMinimap,
											type, y, x, objDef.occludes, orientation);
								}
								// A minimap icon is added for every contrast value except 64.
								if (~objDef.contrast != -65) {
									MapIconRegistry.addMinimapIcon(sceneLevel, x, y,
											objDef.contrast);
								}
							} else if (~type == -2) {
								// Type 1 shades a single corner vertex: orientation 0 gives (x,
								// y+1), 1 gives (x+1, y+1), 2 gives (x+1, y) and 3 gives (x, y).
								LocEntity model;
								if (isStatic != 0) {
									StaticLocEntity modelDyn = new StaticLocEntity(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, type,
											orientation, castShadow);
									if (modelDyn.hasAnimation((byte) 94)) {
										modelDyn.disposeModel(-10891, context);
									}
									model = modelDyn;
								} else {
									model = new AnimatedLocEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, type, orientation, animationId);
								}
								SceneModelQueue.addSceneModel(sceneLevel, x, y, model,
										null);
								if (objDef.solid && RecordCodec.shadowsEnabled) {
									if (~orientation == -1) {
										lightmap.setHeightLevel(x, 1 + y, 50);
									} else if (~orientation == -2) {
										lightmap.setHeightLevel(x - -1, 1 + y, 50);
									} else if (~orientation == -3) {
										lightmap.setHeightLevel(x - -1, y, 50);
									} else if (~orientation == -4) {
										lightmap.setHeightLevel(x, y, 50);
									}
								}
								if (~objDef.pathFlag != -1 && buf != null) {
									buf.addWallFlags((byte) -107, !objDef.showOnMinimap,
											type, y, x, objDef.occludes, orientation);
								}
							} else if (~type == -3) {
								// Type 2 builds two models: one at orientation + 4 and one at the
								// next orientation, wrapped to 0-3. Example: orientation 3 gives a
								// second orientation of 0.
								int cornerOrientation = 3 & 1 + orientation;
								LocEntity model;
								LocEntity model1;
								if (isStatic != 0) {
									StaticLocEntity model2 = new StaticLocEntity(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, type,
											4 + orientation, castShadow);
									StaticLocEntity model3 = new StaticLocEntity(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, type,
											cornerOrientation, castShadow);
									if (model2.hasAnimation((byte) 86)) {
										model2.disposeModel(-10891, context);
									}
									if (model3.hasAnimation((byte) 104)) {
										model3.disposeModel(-10891, context);
									}
									model = model2;
									model1 = model3;
								} else {
									model = new AnimatedLocEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, type, 4 + orientation, animationId);
									model1 = new AnimatedLocEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, type, cornerOrientation, animationId);
								}
								SceneModelQueue.addSceneModel(sceneLevel, x, y, model,
										model1);
								// Each orientation adds one flag-1 and one flag-2 wall on the
								// matching tiles. Orientation 1 uses a different tile for each;
								// orientations 0, 2 and 3 share x or y as the code shows.
								if ((objDef.interactType == 1
										|| RenderConfig.defaultInteractive
												&& objDef.interactType == -1)
										&& !lowDetail) {
									if (orientation != 0) {
										if (~orientation != -2) {
											if (orientation == 2) {
												DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, objDef.lightLevel, x + 1);
												DecorFlagSetter.addWall(2, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
											} else if (~orientation == -4) {
												DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
												DecorFlagSetter.addWall(2, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
											}
										} else {
											DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, objDef.lightLevel, 1 + x);
											DecorFlagSetter.addWall(2, sceneLevel, 1 + y, objDef.lightness, objDef.lightLevel, x);
										}
									} else {
										DecorFlagSetter.addWall(1, sceneLevel, y, objDef.lightness, objDef.lightLevel, x);
										DecorFlagSetter.addWall(2, sceneLevel, y - -1, objDef.lightness, objDef.lightLevel, x);
									}
								}
								if (objDef.pathFlag != 0 && buf != null) {
									buf.addWallFlags((byte) -100, !objDef.showOnMinimap,
											type, y, x, objDef.occludes, orientation);
								}
								if (~objDef.contrast != -65) {
									MapIconRegistry.addMinimapIcon(sceneLevel, x, y,
											objDef.contrast);
								}
							} else if (~type == -4) {
								// Type 3 shades the same single vertex per orientation as type 1.
								LocEntity model;
								if (isStatic == 0) {
									model = new AnimatedLocEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, type, orientation, animationId);
								} else {
									StaticLocEntity modelDyn = new StaticLocEntity(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, type,
											orientation, castShadow);
									if (modelDyn.hasAnimation((byte) 34)) {
										modelDyn.disposeModel(-10891, context);
									}
									model = modelDyn;
								}
								SceneModelQueue.addSceneModel(sceneLevel, x, y, model,
										null);
								if (objDef.solid && RecordCodec.shadowsEnabled) {
									if (~orientation != -1) {
										if (orientation == 1) {
											lightmap.setHeightLevel(1 + x, y - -1, 50);
										} else if (orientation != 2) {
											if (~orientation == -4) {
												lightmap.setHeightLevel(x, y, 50);
											}
										} else {
											lightmap.setHeightLevel(x + 1, y, 50);
										}
									} else {
										lightmap.setHeightLevel(x, y - -1, 50);
									}
								}
								if (objDef.pathFlag != 0 && buf != null) {
									buf.addWallFlags((byte) -70, !objDef.showOnMinimap,
											type, y, x, objDef.occludes, orientation);
								}
							} else if (~type == -10) {
								// Type 9 gives the static class a single-tile span but the
								// animated class the full footprint. Its wall flag is 8 for even
								// orientations and 16 for odd ones.
								SpanningEntity sceneObj;
								if (isStatic != 0) {
									SceneObjectDynamic sceneObjDyn = new SceneObjectDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, x, x, y,
											y, type, orientation, castShadow);
									sceneObj = sceneObjDyn;
									if (sceneObjDyn.hasAnimation((byte) -117)) {
										sceneObjDyn.disposeModel(-10891, context);
									}
								} else {
									sceneObj = new LocationEntity(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, x, x - (-spanX + 1), y,
											-1 + y + spanY, type, orientation, animationId);
								}
								RenderQueue.enqueue(sceneObj, false);
								if (objDef.interactType == 1 && !lowDetail) {
									int wallFlag;
									if (~(orientation & 1) == -1) {
										wallFlag = 8;
									} else {
										wallFlag = 16;
									}
									DecorFlagSetter.addWall(wallFlag, sceneLevel, y, objDef.lightness, 0, x);
								}
								if (~objDef.pathFlag != -1 && buf != null) {
									buf.addFlagRange((byte) -36, spanY, objDef.occludes,
											x, y, spanX, !objDef.showOnMinimap);
								}
								if (objDef.contrast != 64) {
									MapIconRegistry.addMinimapIcon(sceneLevel, x, y,
											objDef.contrast);
								}
							} else if (~type == -5) {
								// Type 4 is a sprite with no offset from the tile centre.
								PointEntity sprite;
								if (isStatic == 0) {
									sprite = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, 0, 0, type, orientation, animationId);
								} else {
									SceneSpriteDynamic spriteDyn = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, 0, 0,
											type, orientation);
									if (spriteDyn.hasAnimation((byte) -43)) {
										spriteDyn.disposeModel(-10891, context);
									}
									sprite = spriteDyn;
								}
								SpriteQueue.addSprite(sceneLevel, x, y, sprite, null);
							} else if (~type == -6) {
								// Type 5 offsets its sprite by 65, or by 1 plus the contrast of a
								// wall already on this tile, scaled by the cos and sin table
								// entries for the orientation. A wall must therefore be placed
								// before the sprite for the offset to use it.
								int offset = 65;
								Interface15 wallEntity = (Interface15) SceneWalls.getWallAt(sceneLevel, x, y);
								if (wallEntity != null) {
									offset = 1 + AppState.objectDefinitions
											.getDefinition(wallEntity.getId(24123),
													false).contrast;
								}
								PointEntity sprite;
								if (isStatic != 0) {
									SceneSpriteDynamic spriteDyn = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail,
											offset * AngleTables.cosTable[orientation],
											OffsetTables.sinLookup[orientation] * offset,
											type, orientation);
									sprite = spriteDyn;
									if (spriteDyn.hasAnimation((byte) 90)) {
										spriteDyn.disposeModel(-10891, context);
									}
								} else {
									sprite = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail,
											AngleTables.cosTable[orientation] * offset,
											OffsetTables.sinLookup[orientation] * offset,
											type, orientation, animationId);
								}
								SpriteQueue.addSprite(sceneLevel, x, y, sprite, null);
							} else if (~type == -7) {
								// Type 6 uses half the wall contrast plus 1, or 33 when there is
								// no wall, and turns the sprite to orientation + 4.
								int offset = 33;
								Interface15 wallEntity = (Interface15) SceneWalls.getWallAt(sceneLevel, x, y);
								if (wallEntity != null) {
									offset = 1 + AppState.objectDefinitions
											.getDefinition(wallEntity.getId(24123),
													false).contrast
											/ 2;
								}
								PointEntity sprite;
								if (isStatic != 0) {
									SceneSpriteDynamic spriteDyn = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail,
											AngleTables.cosTable[orientation] * offset,
											OffsetTables.sinLookup[orientation] * offset,
											type, 4 + orientation);
									sprite = spriteDyn;
									if (spriteDyn.hasAnimation((byte) -61)) {
										spriteDyn.disposeModel(-10891, context);
									}
								} else {
									sprite = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, offset * AngleTables.cosTable[
													orientation],
											offset * OffsetTables.sinLookup[orientation],
											type, orientation + 4, animationId);
								}
								SpriteQueue.addSprite(sceneLevel, x, y, sprite, null);
							} else if (~type == -8) {
								// Type 7 faces the opposite way: (orientation + 2) & 3, plus 4.
								// Example: orientation 1 gives 3, drawn as 7.
								int diagonalOrientation = orientation - -2 & 3;
								PointEntity sprite;
								if (isStatic != 0) {
									SceneSpriteDynamic spriteDyn = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, 0, 0,
											type, diagonalOrientation + 4);
									if (spriteDyn.hasAnimation((byte) 124)) {
										spriteDyn.disposeModel(-10891, context);
									}
									sprite = spriteDyn;
								} else {
									sprite = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, 0, 0, type, 4 + diagonalOrientation,
											animationId);
								}
								SpriteQueue.addSprite(sceneLevel, x, y, sprite, null);
							} else if (~type == -9) {
								// Type 8 combines a type-6 sprite and a type-7 sprite on the same
								// tile.
								int diagonalOrientation = orientation + 2 & 3;
								int offset = 33;
								Interface15 wallEntity = (Interface15) SceneWalls.getWallAt(sceneLevel, x, y);
								if (wallEntity != null) {
									offset = 1 + AppState.objectDefinitions
											.getDefinition(wallEntity.getId(24123),
													false).contrast
											/ 2;
								}
								PointEntity sprite;
								PointEntity sprite1;
								if (isStatic != 0) {
									SceneSpriteDynamic sprite2 = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail,
											AngleTables.cosTable[orientation] * offset,
											OffsetTables.sinLookup[orientation] * offset,
											type, 4 + orientation);
									SceneSpriteDynamic sprite3 = new SceneSpriteDynamic(
											context, objDef, sceneLevel, plane,
											worldX, shadeValue, worldY, lowDetail, 0, 0,
											type, diagonalOrientation + 4);
									if (sprite2.hasAnimation((byte) -73)) {
										sprite2.disposeModel(-10891, context);
									}
									sprite = sprite2;
									sprite1 = sprite3;
									if (sprite3.hasAnimation((byte) 60)) {
										sprite3.disposeModel(-10891, context);
									}
								} else {
									sprite = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail,
											offset * AngleTables.cosTable[orientation],
											OffsetTables.sinLookup[orientation] * offset,
											type, 4 + orientation, animationId);
									sprite1 = new SceneSpriteStatic(context, objDef,
											sceneLevel, plane, worldX, shadeValue, worldY,
											lowDetail, 0, 0, type, 4 + diagonalOrientation,
											animationId);
								}
								SpriteQueue.addSprite(sceneLevel, x, y, sprite,
										sprite1);
							}
						} else {
							// Types 10 and 11 are full-footprint objects. Shade strength comes
							// from the static model, capped at 30, or is 15 for animated ones.
							SceneObjectDynamic sceneObjDyn = null;
							int shadeStrength;
							SpanningEntity sceneObj1;
							if (isStatic != 0) {
								SceneObjectDynamic sceneObjDyn2 = new SceneObjectDynamic(
										context, objDef, sceneLevel, plane, worldX,
										shadeValue, worldY, lowDetail, x,
										-1 + (x + spanX), y, -1 + spanY + y, type,
										orientation, castShadow);
								shadeStrength = sceneObjDyn2.getMinX(95);
								sceneObjDyn = sceneObjDyn2;
								sceneObj1 = sceneObjDyn2;
							} else {
								shadeStrength = 15;
								sceneObj1 = new LocationEntity(context, objDef,
										sceneLevel, plane, worldX, shadeValue, worldY,
										lowDetail, x, spanX + x - 1, y,
										y + spanY - 1, type, orientation, animationId);
							}
							// Disposal and shading happen only when the enqueue call returns true,
							// but collision is recorded either way.
							if (RenderQueue.enqueue(sceneObj1, false)) {
								if (sceneObjDyn != null
										&& sceneObjDyn.hasAnimation((byte) -34)) {
									sceneObjDyn.disposeModel(-10891, context);
								}
								if (objDef.solid && RecordCodec.shadowsEnabled) {
									if (~shadeStrength < -31) {
										shadeStrength = 30;
									}
									// Both loops include their end values, so a 2x2 object shades
									// 3 x 3 vertices.
									for (int dx = 0; spanX >= dx; dx++) {
										for (int dy = 0; ~spanY <= ~dy; dy++) {
											lightmap.setHeightLevel(dx + x, y - -dy, shadeStrength);
										}
									}
								}
							}
							if (~objDef.pathFlag != -1 && buf != null) {
								buf.addFlagRange((byte) -36, spanY, objDef.occludes, x,
										y, spanX, !objDef.showOnMinimap);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"tha.H(" + (context != null ? "{...}" : "null") + ','
									+ locId + ',' + plane + ',' + y + ',' + orientation
									+ ',' + animationId + ',' + type + ',' + x + ','
									+ extra + ','
									+ (buf != null ? "{...}" : "null") + ','
									+ sceneLevel + ')');
		}
	}

	/**
	 * Like readLocations, but it keeps only records on filterPlane that fall inside an 8x8 window
	 * of the 64-tile grid. It rotates each record into place at (offsetX, offsetY) and adds
	 * rotation to its orientation.
	 */
	final void readLocationsPlane(int chunkX, RenderContext context, int baseId,
			byte[] data, int rotation, int offsetX, int filterPlane,
			SceneTileBuffer[] buffers, int plane, int chunkY, int offsetY) {
		try {
			loadCount++;
			Buffer buffer = new Buffer(data);
			// Ids are delta-coded starting from baseId rather than -1.
			int id = baseId;
			while (true) {
				int idDelta = buffer.getBigSmart(-109);
				if (idDelta == 0) {
					return;
				}
				id += idDelta;
				int packed = 0;
				while (true) {
					int posDelta = buffer.getUnsignedSmart(baseId ^ 0x7fff);
					if (~posDelta == -1) {
						break;
					}
					packed += posDelta - 1;
					int localY = 0x3f & packed;
					int localX = packed >> -1164727898 & 0x3f;
					int decodedPlane = packed >> 70119692;
					int info = buffer.getUnsignedByte(baseId ^ 0xffffff00);
					int type = info >> -1901079454;
					int orientation = 3 & info;
					// The window checks localX against chunkY and localY against chunkX, each
					// covering 8 tiles from its start.
					if (decodedPlane == filterPlane && ~chunkY >= ~localX
							&& 8 + chunkY > localX && chunkX <= localY
							&& ~(chunkX + 8) < ~localY) {
						ObjectDefinition2 objDef = AppState.objectDefinitions
								.getDefinition(id, false);
						// The position inside the chunk (0-7) is rotated using the definition's
						// footprint, so multi-tile objects stay inside the rotated chunk.
						int worldX = RotationMath
								.getRotatedX(rotation, 7 & localY, -1,
										objDef.ambientScale, objDef.tileWidth,
										orientation, localX & 7)
								+ offsetX;
						int worldY = RotationMath.getRotatedY(orientation, localX & 7,
								objDef.tileWidth, rotation, 21, objDef.ambientScale,
								localY & 7)
								+ offsetY;
						// As in readLocations, only interior tiles are accepted.
						if (~worldX < -1 && ~worldY < -1
								&& ~worldX > ~(-1 + sizeX)
								&& ~worldY > ~(-1 + sizeY)) {
							SceneTileBuffer sceneBuffer = null;
							if (!lowDetail) {
								int planeIdx = plane;
								if ((2 & CollisionMap.tileFlags[1][worldX][worldY])
										== 2) {
									planeIdx--;
								}
								if (planeIdx >= 0) {
									sceneBuffer = buffers[planeIdx];
								}
							}
							// The final orientation wraps to 0-3. Example: orientation 3 with
							// rotation 2 gives 1.
							placeObject(context, id, plane, worldY,
									orientation + rotation & 3, -1, type, worldX,
									baseId - 102, sceneBuffer, plane);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"tha.J(" + chunkX + ','
									+ (context != null ? "{...}" : "null") + ','
									+ baseId + ','
									+ (data != null ? "{...}" : "null") + ','
									+ rotation + ',' + offsetX + ',' + filterPlane
									+ ','
									+ (buffers != null ? "{...}" : "null") + ','
									+ plane + ',' + chunkY + ',' + offsetY + ')');
		}
	}

	/**
	 * Decodes a full 64x64 tile-file block at (baseX, baseY). The opcodes match readTiles, but no
	 * rotation or chunk window applies, and overlay type 2 copies the layer below.
	 */
	final void readLandscape(Buffer buf, int level, int baseY, int[] values,
			RenderContext context, int baseX) {
		try {
			readLandscapeCount++;
			// updateFrame is called with mode 91 here, which only increments its counter.
			if (level != 0) {
				updateFrame(-11, -55, 91);
			}
			if (!lowDetail) {
				int hadOverlay = 0;
				if (values != null) {
					values[0] = -1;
				}
				SoundEnvelope envelope = null;
				while (buf.position < buf.data.length) {
					int opcode = buf.getUnsignedByte(level + 255);
					if (~opcode == -1) {
						envelope = new SoundEnvelope(buf);
						continue;
					}
					if (opcode == 1) {
						int count = buf.getUnsignedByte(255);
						if (count > 0) {
							for (int index = 0; ~index > ~count; index++) {
								ShaderEffect shader = new ShaderEffect(context, buf,
										2);
								if (shader.mode == 31) {
									SynthEnvelopeSettings envSettings = EnvelopeHolder.envelopes
											.getEnvelope((byte) 97,
													buf.getUnsignedShort(false));
									shader.setParameters(envSettings.mode, (byte) 124,
											envSettings.maxLevel, envSettings.depth,
											envSettings.range);
								}
								if (context.getMaxLights() > 0) {
									SceneLight shaderParams = shader.effectHandle;
									// Effect positions are block-relative in 512-unit steps; the
									// shifts reduce to 9. Example: baseX 64 with an effect X of
									// 1000 gives 33768, which is tile 65.
									int worldX = (baseX << 1203290985)
											+ shaderParams.getX(true);
									int worldY = shaderParams.getZ(-1)
											+ (baseY << -884991671);
									int tileX = worldX >> 1073178249;
									int tileY = worldY >> 678051337;
									if (tileX >= 0 && tileY >= 0 && sizeX > tileX
											&& sizeY > tileY) {
										// Unlike readTiles, the terrain height comes from the
										// plane named by the effect's own flags.
										shaderParams
												.setPacked(
														worldY, false, heights[
																shader.flags][tileX][tileY]
																- shaderParams
																		.getY((byte) 13),
														worldX);
										LabelledEffect.registerRegion(shader);
									}
								}
							}
						}
						continue;
					}
					if (opcode == 2) {
						if (envelope == null) {
							envelope = new SoundEnvelope();
						}
						envelope.read(8, buf);
						continue;
					}
					if (~opcode == -129) {
						if (values == null) {
							buf.position += 10;
							continue;
						}
						values[0] = buf.getUnsignedShort(false);
						values[1] = buf.getShort((byte) -101);
						values[2] = buf.getShort((byte) -93);
						values[3] = buf.getShort((byte) -115);
						values[4] = buf.getUnsignedShort(false);
						continue;
					}
					if (opcode != 129) {
						throw new IllegalStateException("");
					}
					if (tileOverlayData == null) {
						tileOverlayData = new byte[4][][];
					}
					hadOverlay = 1;
					// All four planes are handled in turn, and each reads its own type byte. Types
					// 0 and 2 read nothing further, while type 1 reads 256 bytes.
					for (int plane = 0; plane < 4; plane++) {
						byte overlayType = buf.getByte(8);
						// Type 0 clears the plane's layer over the block, with bounds clamped into
						// 0..size; it does nothing if the layer was never allocated.
						if (overlayType == 0 && tileOverlayData[plane] != null) {
							int startX = baseX;
							int endX = 64 + baseX;
							int startY = baseY;
							if (~startX <= -1) {
								if (~startX <= ~sizeX) {
									startX = sizeX;
								}
							} else {
								startX = 0;
							}
							if (~endX <= -1) {
								if (endX >= sizeX) {
									endX = sizeX;
								}
							} else {
								endX = 0;
							}
							int endY = baseY + 64;
							if (~startY > -1) {
								startY = 0;
							} else if (~startY <= ~sizeY) {
								startY = sizeY;
							}
							if (endY < 0) {
								endY = 0;
							} else if (~sizeY >= ~endY) {
								endY = sizeY;
							}
							for (; endX > startX; startX++) {
								for (; ~endY > ~startY; startY++) {
									tileOverlayData[plane][startX][startY] = 0;
								}
							}
						} else if (overlayType == 1) {
							if (tileOverlayData[plane] == null) {
								tileOverlayData[plane] = new byte[1 + sizeX][1
										+ sizeY];
							}
							for (int sx = 0; sx < 64; sx += 4) {
								for (int sy = 0; ~sy > -65; sy += 4) {
									byte heightValue = buf.getByte(level ^ 8);
									// Each of the 256 bytes fills a 4x4 tile area of the block,
									// and tiles outside the region are skipped.
									for (int tx = sx + baseX; 4 + (sx + baseX) > tx;
											tx++) {
										for (int ty = baseY + sy; ty < baseY
												+ (sy + 4);
												ty++) {
											if (tx >= 0 && ~tx > ~sizeX
													&& ~ty <= -1 && ty < sizeY) {
												tileOverlayData[plane][tx][ty] = heightValue;
											}
										}
									}
								}
							}
						} else if (~overlayType == -3) {
							if (tileOverlayData[plane] == null) {
								tileOverlayData[plane] = new byte[1 + sizeX][sizeY
										+ 1];
							}
							// Type 2 allocates the layer for any plane but copies from the plane
							// below only for plane 1 and up.
							if (plane > 0) {
								int startX = baseX;
								int endX = baseX + 64;
								int startY = baseY;
								if (endX >= 0) {
									if (~sizeX >= ~endX) {
										endX = sizeX;
									}
								} else {
									endX = 0;
								}
								if (~startX > -1) {
									startX = 0;
								} else if (sizeX <= startX) {
									startX = sizeX;
								}
								int endY = 64 + baseY;
								if (~startY <= -1) {
									if (~sizeY >= ~startY) {
										startY = sizeY;
									}
								} else {
									startY = 0;
								}
								if (~endY > -1) {
									endY = 0;
								} else if (~endY <= ~sizeY) {
									endY = sizeY;
								}
								for (; ~endX < ~startX; startX++) {
									for (; ~endY < ~startY; startY++) {
										tileOverlayData[plane][startX][startY] = tileOverlayData[
												-1 + plane][startX][startY];
									}
								}
							}
						}
					}
				}
				// The envelope is applied to each of the 8 x 8 blocks of 8 tiles inside this
				// 64-tile area that lie in the region. The level passed is one lower than the
				// argument.
				if (envelope != null) {
					for (int dx = 0; dx < 8; dx++) {
						for (int dy = 0; ~dy > -9; dy++) {
							int regionX = (baseX >> -1083039741) + dx;
							int regionY = dy + (baseY >> 1335524515);
							if (~regionX <= -1 && ~(sizeX >> 1264290243) < ~regionX && regionY >= 0
									&& ~(sizeY >> 1611306915) < ~regionY) {
								EnvelopeUtil.applyEnvelope(regionX, level - 1, regionY, envelope);
							}
						}
					}
				}
				// Without opcode 129, each allocated plane is zeroed over 16 x 16 entries,
				// starting at the block origin divided by 4 and limited to indexes 0-25.
				if (hadOverlay == 0 && tileOverlayData != null) {
					for (int clearPlane = 0; ~clearPlane > -5; clearPlane++) {
						if (tileOverlayData[clearPlane] != null) {
							for (int dx = 0; dx < 16; dx++) {
								for (int dy = 0; dy < 16; dy++) {
									int tileX = (baseX >> 1922901602) - -dx;
									int tileY = (baseY >> -1730873022) + dy;
									if (~tileX <= -1 && ~tileX > -27 && ~tileY <= -1 && tileY < 26) {
										tileOverlayData[clearPlane][tileX][tileY] = 0;
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"tha.E(" + (buf != null ? "{...}" : "null") + ',' + level
									+ ',' + baseY + ','
									+ (values != null ? "{...}" : "null") + ','
									+ (context != null ? "{...}" : "null") + ','
									+ baseX + ')');
		}
	}

	/**
	 * Looks up a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
	 * callers need no checked-exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}

/*
 * Keeps a grid of per-tile bit flags for one map region, addressed by absolute coordinates minus
 * baseX and offsetX, together with static routines that run one client tick, reset session state
 * and draw a map location's outline. The instance methods either OR bits into flags, clear them,
 * or read them back. The wall bits 2, 8, 32 and 128, and their copies shifted left by 9 and by 22,
 * are read by isWallBlocked, canMoveOnEdge, isBlockedRect and canReachRect to decide whether a
 * mover can step next to a target or reach it. processGameTick drains input queues into outgoing
 * entries, applies queued variable and component updates, runs script events and drifts camera
 * offsets, all through static state held in other classes. Most methods also bump a static call
 * counter.
 */
import java.io.IOException;

final class SceneTileBuffer {

	/**
	 * Constructed with (4, 4) when the class loads; releaseCache(false) sets it to null together
	 * with debugString.
	 */
	static ClientConfig clientConfig = new ClientConfig(4, 4);
	/**
	 * Each of the following counters is incremented by exactly one method of this class on each
	 * call, and none of them is read anywhere in this class.
	 */
	static int setBlockedCalls;
	static int wallBlockedCalls;
	static int addBlockedAreaCalls;
	static int drawLocationCalls;
	static int canReachCalls;
	static int addCornerCalls;
	static int resetGameStateCalls;
	static int resetFlagsCalls;
	static int clearFlagBitsCalls;
	static int canMoveCalls;
	static int clearBlockedCalls;
	static int addFlagRangeCalls;
	static int addWallCalls;
	static int setFlagCalls;
	static int setBlockBitsCalls;
	static int setFlagBitsCalls;
	static int processTickCalls;
	static int copyFloatCalls;
	static int isBlockedRectCalls;
	static String debugString = null;
	/**
	 * Subtracted from the second coordinate of every absolute position before indexing flags, so
	 * tile (a, b) lives at flags[a - baseX][b - offsetX]; with baseX 100 and offsetX 200, tile
	 * (105, 201) is flags[5][1].
	 */
	int offsetX;
	/**
	 * Exclusive bound on the first index; addBlockedArea, addFlagRange and resetFlags stay within
	 * 0..sizeX-1, while the single-tile setters and the query methods index flags directly and
	 * throw ArrayIndexOutOfBoundsException for positions outside the grid.
	 */
	int sizeX;
	/**
	 * Subtracted from the first coordinate of every absolute position before indexing flags.
	 */
	int baseX;
	int sizeY;
	/**
	 * One int of bits per tile: 2, 8, 32 and 128 are side walls, 1, 4, 16 and 64 are corner
	 * pieces, and each has copies shifted left by 9 and by 22. 256 and its shifted copies are area
	 * bits, 262144 is cleared by clearFlagBits and 2097152 is the blocked bit. resetFlags writes
	 * -1, which sets every bit, on border tiles.
	 */
	int[][] flags;

	/**
	 * With clearSoundQueue true, closes every entry in EntryRegistry.entries and rebuilds session
	 * and pool state before flagging a redraw; with false it only counts the call and sets
	 * RedrawState.redrawPending.
	 */
	static final void resetGameState(boolean clearSoundQueue, int salt) {
		if (clearSoundQueue) {
			// -1 means there is no pool entry. The current entry is cleared before the registry is
			// emptied, and poolIndex stays -1 until the session reset below has run.
			if (PoolHolder.poolIndex != -1) {
				TerrainRenderer.clearEntry(10, PoolHolder.poolIndex);
			}
			// Walks the registry and closes each entry. When a node reports that it is not queued,
			// iteration restarts from the current head, and the loop ends once the head is null.
			for (TableEntry node = (TableEntry) EntryRegistry.entries.getFirst(false); node != null; node = (TableEntry) EntryRegistry.entries.advance(12938)) {
				if (!node.isQueued((byte) 0)) {
					node = (TableEntry) EntryRegistry.entries.getFirst(false);
					if (node == null) {
						break;
					}
				}
				SessionHandler.closeEntry(true, false, node, 7799);
			}

			PoolHolder.poolIndex = -1;
			// Replaces the registry with an empty table built with 8, so no entry closed above can
			// be reached through it again.
			EntryRegistry.entries = new LinkedNodeTable(8);
			// Order matters: the session is reset with salt + 8, then poolIndex is restored from
			// PoolDefaults.spareCounter, and only then are the viewport, the flags and the event
			// pool initialised with it.
			GameSession.resetState(salt + 8);
			PoolHolder.poolIndex = PoolDefaults.spareCounter;
			FramebufferManager.applyViewport(false, false);
			ByteNoiseRenderer.enableAllFlags(salt - 35);
			EventRunner.initPool(PoolHolder.poolIndex);
		}
		resetGameStateCalls++;
		// Set whether or not the teardown ran.
		RedrawState.redrawPending = true;
		if (salt != -1) {
			drawLocationOutline(null, 58, 123, (byte) 55, -21, null, -117, 60, null);
		}
	}

	/**
	 * Runs one client tick. It handles a pending disconnect, polls the connection and, only while
	 * ClientState.pendingCount is 10, builds outgoing entries for input and state changes. It then
	 * applies variable and component updates, runs script events, advances timers and drifts, and
	 * flushes output. The blocks run in a fixed order, so the entries they build are finished in
	 * that order.
	 */
	static final void processGameTick(byte salt) {
		// While TickState.state is above 1 it falls by one per tick, and the collision cycle at
		// which it last changed is recorded.
		if (TickState.state > 1) {
			TickState.state--;
			SessionHandler.stateTick = CollisionMap.cycle;
		}
		processTickCalls++;
		// A pending disconnect is consumed and handled here, and nothing else runs in this tick.
		if (PendingFlags.disconnectPending) {
			PendingFlags.disconnectPending = false;
			GameSession.handleConnectionLost((byte) 91);
		} else {
			if (!FlushFlags.skipFlush) {
				BufferUsage.flushEntities(111);
			}
			// Polls the connection at most 100 times per tick and stops at the first poll that
			// returns false.
			for (int counter = 0; counter < 100 && ErrorReporter.pollConnection(113); counter++) {
				/* empty */
			}
			// All packet writing and tick logic below runs only when pendingCount is exactly 10;
			// any other value leaves every queue untouched for this tick.
			if (ClientState.pendingCount == 10) {
				// Each pending message gets its own entry: a zero placeholder byte is written, the
				// message follows, and putByteBackward receives the number of bytes written after
				// the placeholder, so the size can be filled in ahead of the payload.
				while (TableEntry.hasPending(0)) {
					OutgoingEntry task = NodeQueue.createSoundEntry(PacketCounters.messagePacket, true, SessionState.current);
					task.buffer.putByte(0, -76);
					int startPos = task.buffer.position;
					MessageWriter.writeMessage(task.buffer, false);
					task.buffer.putByteBackward(-1, task.buffer.position + -startPos);
					RenderState2.finishPendingTask(task, -127);
				}
				// A lookup in progress is reported once its ping is no longer -1 (~ping != 0). The
				// result goes out as a short, the lookup is dropped, and the next one is scheduled
				// 30000 ms later.
				if (LookupState.pendingLookup != null) {
					if (~LookupState.pendingLookup.ping != 0) {
						OutgoingEntry task = NodeQueue.createSoundEntry(LookupPackets.resultPacket, true, SessionState.current);
						task.buffer.putShort(LookupState.pendingLookup.ping, (byte) 115);
						RenderState2.finishPendingTask(task, -50);
						LookupState.pendingLookup = null;
						LookupTimer.nextLookupTime = 30000L + SystemUtils.currentTime((byte) 72);
					}
				} else if (~SystemUtils.currentTime((byte) 44) <= ~LookupTimer.nextLookupTime) {
					LookupState.pendingLookup = LookupHolder.service.requestPing(1000, ValueStateSub18.serverInfo.host);
				}
				// Peeks at the first click. It decides below whether movement is flushed, and it
				// is also the click that gets written.
				InputSample entry = (InputSample) ClickEvents.clicks.peekFirst(83);
				// Movement is written when a click is waiting, or when more than 2000 ms have
				// passed since the last movement sample was written.
				if (entry != null || MoveTimer.lastMoveTime < -2000L + SystemUtils.currentTime((byte) 74)) {
					OutgoingEntry task = null;
					int n = 0;
					for (InputSample candidate = (InputSample) MoveEvents.moves.peekFirst(108); candidate != null; candidate = (InputSample) MoveEvents.moves.peekNext(-63)) {
						// The size test runs before unlink, so once the payload after the length
						// byte reaches 240 bytes the remaining samples stay queued for the next
						// tick.
						if (task != null && -n + task.buffer.position >= 240)
							break;
						candidate.unlink((byte) -82);
						int valueA = candidate.getX(true);
						// ~valueA > 0 means valueA < -1, so x is clamped to -1..65534. A value of
						// -1 is kept as a marker that the last two encodings replace with
						// Integer.MIN_VALUE.
						if (~valueA > 0) {
							valueA = -1;
						} else if (valueA > 65534) {
							valueA = 65534;
						}
						int valueB = candidate.getY((byte) -76);
						// Same clamp for y: values below -1 become -1 and values above 65534
						// become 65534.
						if (~valueB <= 0) {
							if (valueB > 65534) {
								valueB = 65534;
							}
						} else {
							valueB = -1;
						}
						// A sample at the same position as the last one written has already been
						// unlinked and is skipped without moving lastMoveTime, so its time folds
						// into the next written delta.
						if (valueB == MouseTracker.pendingState && valueA == MouseHistory.lastX)
							continue;
						// The entry is created lazily, so a tick in which every sample is skipped
						// sends nothing; n marks where the payload starts, after the placeholder
						// length byte.
						if (task == null) {
							StreamCipher.movementPacketCount++;
							task = NodeQueue.createSoundEntry(SessionHandler.movementPacket, true, SessionState.current);
							task.buffer.putByte(0, -101);
							n = task.buffer.position;
						}
						// dx comes from the y value and dy from the x value; both are deltas from
						// the last written position, which is updated at once.
						int dx = valueB - MouseTracker.pendingState;
						MouseTracker.pendingState = valueB;
						int dy = -MouseHistory.lastX + valueA;
						MouseHistory.lastX = valueA;
						// Time since the last written sample, in 20 ms units.
						int dt = (int) ((candidate.getTime(117) - MoveTimer.lastMoveTime) / 20L);
						// Each movement is written in the shortest form that fits its deltas
						if (~dt > -9 && ~dx <= 31 && ~dx >= -32 && dy >= -32 && dy <= 31) {
							// Two-byte form, used when dt is below 8 and both deltas are in
							// -32..31. Java keeps only the low five bits of a shift count, so the
							// shifts are 6 and 12, giving dt<<12 | (dx+32)<<6 | (dy+32). For dt 3,
							// dx -1 and dy 5 this is 12288 + 1984 + 37 = 14309.
							dx += 32;
							dy += 32;
							task.buffer.putShort((dx << 1759164134) + (dt << -1352709044) + dy, (byte) 111);
						} else if (~dt > -33 && ~dx <= 127 && ~dx >= -128 && ~dy <= 127 && dy <= 127) {
							// Three-byte form, used when dt is below 32 and both deltas are in
							// -128..127: a byte dt + 128, then a short holding dx + 128 shifted
							// left by 8 (480925832 & 31) and dy + 128 in the low byte.
							task.buffer.putByte(dt + 128, -106);
							dx += 128;
							dy += 128;
							task.buffer.putShort(dy + (dx << 480925832), (byte) 118);
						} else if (dt < 32) {
							// Five-byte form for larger moves with dt below 32: a byte dt + 192,
							// then the absolute position as x << 16 | y, or Integer.MIN_VALUE when
							// either coordinate is -1.
							task.buffer.putByte(dt + 192, 47);
							if (valueB == -1 || valueA == -1) {
								task.buffer.putIntBE(Integer.MIN_VALUE, -128);
							} else {
								task.buffer.putIntBE(valueB | valueA << 483831952, -128);
							}
						} else {
							// Six-byte form, used when dt is 32 or more: 57344 is 0xE000, so the
							// short carries the top three bits set plus dt, followed by the same
							// absolute position or marker.
							task.buffer.putShort(57344 - -dt, (byte) 123);
							if (~valueB == 0 || ~valueA == 0) {
								task.buffer.putIntBE(Integer.MIN_VALUE, -119);
							} else {
								task.buffer.putIntBE(valueA << -2038141680 | valueB, -119);
							}
						}

						// lastMoveTime advances only for samples that were written, so dt always
						// measures from the previous written sample.
						MoveTimer.lastMoveTime = candidate.getTime(-59);
					}

					if (task != null) {
						// The entry's size is the number of payload bytes after the placeholder,
						// measured from n.
						task.buffer.putByteBackward(-1, -n + task.buffer.position);
						RenderState2.finishPendingTask(task, -105);
					}
				}
				if (entry != null) {
					// Click time is measured from the previous click in 50 ms units and capped at
					// 32767 so it fits in 15 bits; a gap of 2000 ms gives 40.
					long elapsed = (entry.getTime(111) + -ClickTimer.lastClickTime) / 50L;
					if (elapsed > 32767L) {
						elapsed = 32767L;
					}
					ClickTimer.lastClickTime = entry.getTime(110);
					int valueA = entry.getX(true);
					// ~valueA > -1 means valueA < 0, and ~valueA < -65536 means valueA > 65535, so
					// click coordinates are clamped to 0..65535.
					if (~valueA > -1) {
						valueA = 0;
					} else if (~valueA < -65536) {
						valueA = 65535;
					}
					int valueB = entry.getY((byte) -87);
					if (valueB >= 0) {
						if (~valueB < -65536) {
							valueB = 65535;
						}
					} else {
						valueB = 0;
					}
					int flag = 0;
					// Button 2 sets the flag, which the shift by 15 (1095298351 & 31) places in
					// bit 15, above the 15-bit delta.
					if (entry.getButton(18) == 2) {
						flag = 1;
					}
					int packedDelta = (int) elapsed;
					ClickStats.clickCount++;
					OutgoingEntry task = NodeQueue.createSoundEntry(ScriptEvent.clickPacket, true, SessionState.current);
					task.buffer.putShortAdd128(packedDelta | flag << 1095298351, 255);
					// Position packed as x << 16 | y; the shift count 661577712 reduces to 16.
					task.buffer.putIntSimple(valueB | valueA << 661577712, -113);
					RenderState2.finishPendingTask(task, -79);
				}
				// stateFlagA counts the buffered key events. Each event is written as a one-byte
				// count and a two-byte delta, which is why the leading byte is 3 times the count:
				// 4 events give 12.
				if (~ObjectTypeTable.stateFlagA < -1) {
					KeyStats.unusedCounter++;
					OutgoingEntry task = NodeQueue.createSoundEntry(KeyPackets.keyPacket, true, SessionState.current);
					task.buffer.putByte(3 * ObjectTypeTable.stateFlagA, -123);

					for (int n = 0; n < ObjectTypeTable.stateFlagA; n++) {
						TimedKey source = KeyBuffer.events[n];
						// Delta since the previous key event in 50 ms units, capped at 65535;
						// lastKeyTime then moves to this event, so the deltas chain from one event
						// to the next.
						long delta = (source.getTimestamp((byte) 46) - KeyTimer.lastKeyTime) / 50L;
						if (delta > 65535L) {
							delta = 65535L;
						}
						KeyTimer.lastKeyTime = source.getTimestamp((byte) -99);
						task.buffer.putByte(source.getCount(-20069), -105);
						task.buffer.putShort((int) delta, (byte) 120);
					}
					RenderState2.finishPendingTask(task, -79);
				}
				// loadStage is a cooldown that falls by one per tick; ~loadStage >= -1 holds when
				// it is 0 or less, so camera angles go out at most once every 20 ticks.
				if (ByteNoiseRenderer.loadStage > 0)
					ByteNoiseRenderer.loadStage--;
				if (CameraState.moved && ~ByteNoiseRenderer.loadStage >= -1) {
					CameraState.moved = false;
					ByteNoiseRenderer.loadStage = 20;
					PacketCounters.generation++;
					OutgoingEntry task = NodeQueue.createSoundEntry(CameraPackets.anglePacket, true, SessionState.current);
					// Yaw and pitch are both shifted right by 3, since both shift counts reduce to
					// 3 once masked with 31.
					task.buffer.putShortAdd128((int) CameraState.yaw >> -757436093, 255);
					task.buffer.putShortSimple((byte) 106, CameraPitch.cameraPitch >> -1659559293);
					RenderState2.finishPendingTask(task, -96);
				}
				// A focus change is sent once per change as a single byte: 1 when focused, 0
				// otherwise.
				if (FocusState.focused != FocusCache.lastFocused) {
					FocusCache.lastFocused = FocusState.focused;
					ClientException.focusPacketCount++;
					OutgoingEntry task = NodeQueue.createSoundEntry(FocusPackets.focusPacket, true, SessionState.current);
					task.buffer.putByte(!FocusState.focused ? 0 : 1, 48);
					RenderState2.finishPendingTask(task, -18);
				}
				// Settings go out once. The encoded settings buffer is copied behind a placeholder
				// length byte, and InfoState.sent is then set so later ticks skip this block.
				if (!InfoState.sent) {
					InfoStats.creationCount++;
					OutgoingEntry task = NodeQueue.createSoundEntry(PendingFlags.infoPacket, true, SessionState.current);
					task.buffer.putByte(0, 43);
					int startPos = task.buffer.position;
					Buffer buffer = SettingsHolder.settings.encode((byte) -57);
					task.buffer.putBytes(buffer.position, (byte) 49, 0, buffer.data);
					task.buffer.putByteBackward(-1, task.buffer.position + -startPos);
					RenderState2.finishPendingTask(task, -112);
					InfoState.sent = true;
				}
				// Once labels are loaded, spareCount 2 calls updateCamera and spareCount 3 calls
				// updateCameraAngles; any other value does nothing.
				if (ResourceCache2.labels != null) {
					if (~FloatGrid.spareCount != -3) {
						if (~FloatGrid.spareCount == -4) {
							CameraUpdater.updateCameraAngles(true);
						}
					} else {
						CameraPackets.updateCamera((byte) 100);
					}
				}
				// A held-key flag is consumed each tick, and each tick without it halves the
				// velocity, so yaw and pitch motion decays 8, 4, 2, and so on.
				if (!YawInput.keyHeld) {
					YawMotion.velocity /= 2.0F;
				} else {
					YawInput.keyHeld = false;
				}
				if (!PitchInput.keyHeld) {
					PitchMotion.velocity /= 2.0F;
				} else {
					PitchInput.keyHeld = false;
				}
				NativeLibraries.handleCursorAction(78);
				// Repeats the pendingCount == 10 test after the input and camera steps above.
				if (~ClientState.pendingCount == -11) {
					TickTasks.runEarly(-1087940572);
					LoaderUtil.update((byte) 83);
					SoundQueue.updateSoundQueue(-2062);

					// hoverCount rises by one per tick here and is not reset in this method; once
					// it exceeds 750, the connection-lost handler runs in place of the rest of the
					// tick.
					IdleTracker.hoverCount++;
					if (IdleTracker.hoverCount > 750) {
						GameSession.handleConnectionLost((byte) 89);
					} else {
						if (salt <= 91) {
							drawLocationOutline(null, -84, 76, (byte) 97, -86, null, -43, -71, null);
						}
						GammaState.drawNpcOverlays(255);
						PointEntity.updateEntities(6758);
						SearchTickState.tickEntities((byte) -107);

						// Drains expired variable ids: the first poll passes true and later polls
						// pass false. Each id is applied and then recorded in a log whose slot
						// comes from BitUtils2.and of the running counter and 31.
						for (int archiveId = DefinitionCache2.varBitManager.pollExpiredVar(0, true); archiveId != -1; archiveId = DefinitionCache2.varBitManager.pollExpiredVar(0, false)) {
							VarpHandler.apply(archiveId, 63);
							VarpLog.changed[BitUtils2.and(LogCounters.counterA++, 31)] = archiveId;
						}

						// Each queued update carries a type and a target id. The nested branches
						// handle types 1 and 2 as int and string variables, and types 3 to 17 as
						// fields of the cached LocType for the target. Type 13 and unknown types
						// do nothing, and most branches mark the component dirty only when a
						// stored value actually changes.
						for (ComponentUpdate update = ComponentUpdates.obtainResampler((byte) -25); update != null; update = ComponentUpdates.obtainResampler((byte) -122)) {
							int opcode = update.getType(2053437664);
							int target = update.getTarget(-9816);

							// ~opcode == -2 is type 1: it stores an int variable, ORs that slot's
							// persistent flag into settingsDirty, and logs the target.
							if (~opcode == -2) {
								VarcState.values[target] = update.first;
								OverlayState.settingsDirty |= VarcFlags.persistent[target];
								VarcLog.changed[BitUtils2.and(BitBuffer.unusedCounter++, 31)] = target;
							} else {
								if (opcode != 2) {
									if (~opcode != -4) {
										if (~opcode == -5) {
											LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
											int argA = update.first;
											int argB = update.second;
											int argC = update.third;
											// Type 4 sets the three model fields together and
											// redraws only if any one of them differs.
											if (loc.modelType != argA || ~loc.modelId != ~argB || ~loc.modelExtra != ~argC) {
												loc.modelExtra = argC;
												loc.modelId = argB;
												loc.modelType = argA;
												ComponentRedraw.markDirty(16886, loc);
											}
										} else if (opcode == 5) {
											LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
											// Type 5 restarts the animation at frame 0 when the id
											// changes, and always when the new id is -1. A sound
											// effect is played for frame 0 only when the id is not
											// -1 and a decoder is found.
											if (~loc.animationId != ~update.first || update.first == -1) {
												loc.animationId = update.first;
												loc.animationDelay = 1;
												loc.animationFrame = 0;
												loc.animationLoops = 0;
												ModelOpcodeDecoder decoder = ~loc.animationId != 0 ? GraphicsState.cache.getMapDefinition(loc.animationId, -84) : null;
												if (decoder != null) {
													LocationModelCache.playSoundEffect((byte) -57, loc.animationFrame, decoder);
												}
												ComponentRedraw.markDirty(16886, loc);
											}
										} else if (opcode != 6) {
											if (opcode == 7) {
												LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
												boolean flag = update.first == 1;
												// !hideFlag == flag is true exactly when the stored
												// flag differs from the new one, so an unchanged
												// update does not redraw.
												if (!loc.hideFlag == flag) {
													loc.hideFlag = flag;
													ComponentRedraw.markDirty(16886, loc);
												}
											} else if (opcode == 8) {
												LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
												if (~loc.rotationX != ~update.first || update.second != loc.rotationY || loc.modelZoom != update.third) {
													loc.rotationY = update.second;
													loc.rotationX = update.first;
													loc.modelZoom = update.third;
													// For a component showing an item, zoom is scaled by
													// 32 over the model width, or over the height when
													// the width is not positive; zoom 100 with width 64
													// becomes 50.
													if (loc.itemId != -1) {
														if (loc.modelWidth > 0) {
															loc.modelZoom = 32 * loc.modelZoom / loc.modelWidth;
														} else if (~loc.modelHeight < -1) {
															loc.modelZoom = loc.modelZoom * 32 / loc.modelHeight;
														}
													}
													ComponentRedraw.markDirty(16886, loc);
												}
											} else if (opcode != 9) {
												if (opcode != 10) {
													if (opcode == 11) {
														LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
														loc.byteC = 0;
														// Type 11 zeroes two byte fields, sets both the
														// current and the base coordinates, and then redraws
														// unconditionally.
														loc.baseX = loc.x = update.first;
														loc.byteD = 0;
														loc.baseY = loc.y = update.second;
														ComponentRedraw.markDirty(16886, loc);
													} else if (~opcode == -13) {
														LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
														int value = update.first;
														if (loc != null && ~loc.typeFlags == -1) {
															// Type 12 applies only to components whose typeFlags
															// is 0. The scroll is clamped to 0..containerHeight
															// - height, so 80 with container 200 and height 150
															// becomes 50; when the content is shorter than the
															// container the result is 0.
															if (loc.containerHeight + -loc.height < value) {
																value = loc.containerHeight + -loc.height;
															}

															if (~value > -1) {
																value = 0;
															}

															if (~value != ~loc.scrollY) {
																loc.scrollY = value;
																ComponentRedraw.markDirty(16886, loc);
															}
														}
													} else if (opcode != 14) {
														if (~opcode == -16) {
															// Type 15 touches no component; it stores a pending
															// position and raises PendingPosition.set.
															InputDevices.pendingX = update.first;
															PendingPosition.set = true;
															PendingCoordinate.y = update.second;
														} else if (~opcode != -17) {
															if (opcode == 17) {
																WeightedNoiseRenderer.getCachedEntry(5025, target).tertiaryValue = update.first;
															}
														} else {
															WeightedNoiseRenderer.getCachedEntry(5025, target).secondaryValue = update.first;
														}
													} else {
														WeightedNoiseRenderer.getCachedEntry(5025, target).spriteId = update.first;
													}
												} else {
													LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
													if (loc.modelOffsetX != update.first || ~loc.modelOffsetY != ~update.second || ~loc.rotationZ != ~update.third) {
														loc.modelOffsetY = update.second;
														loc.modelOffsetX = update.first;
														loc.rotationZ = update.third;
														ComponentRedraw.markDirty(16886, loc);
													}
												}
											} else {
												LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
												if (~update.first != ~loc.itemId || update.second != loc.itemAmount) {
													loc.itemId = update.first;
													loc.itemAmount = update.second;
													ComponentRedraw.markDirty(16886, loc);
												}
											}
										} else {
											// The shift counts reduce to 5, 11, 10, 19 and 3, so
											// bits 10-14, 5-9 and 0-4 land in the top five bits of
											// the red, green and blue bytes; 0x7FFF becomes
											// 0xF8F8F8.
											int argA = update.first;
											// Expands a 15-bit colour to 24-bit RGB
											int packed = ((0x1f & argA >> -1300239291) << -426923413) + ((argA >> 1313847210 & 0x1f) << 1994034643) - -((argA & 0x1f) << 1019875491);
											LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
											if (~packed != ~loc.color) {
												loc.color = packed;
												ComponentRedraw.markDirty(16886, loc);
											}
										}
									} else {
										LocType loc = WeightedNoiseRenderer.getCachedEntry(5025, target);
										// Type 3 calls equals on update.text, so that text must
										// not be null; a changed examine text triggers a redraw.
										if (!update.text.equals(loc.examineText)) {
											loc.examineText = update.text;
											ComponentRedraw.markDirty(16886, loc);
										}
									}
								} else {
									// Type 2 stores a string variable and logs the target, with no
									// redraw and no dirty flag.
									VarcStrings.values[target] = update.text;
									VarcStringLog.changed[BitUtils2.and(31, VarcStringCounter.tableVersion++)] = target;
								}
							}
						}
						StatusChecker.lastValue++;

						// While a fade is pending, zeroDefault climbs by 20 per tick and the fade
						// ends once it reaches 400, so a fade starting from 0 lasts 20 ticks.
						if (~FadeState.pendingCount != -1) {
							ModelOpcodeDecoder.zeroDefault += 20;
							if (~ModelOpcodeDecoder.zeroDefault <= -401) {
								FadeState.pendingCount = 0;
							}
						}
						// A delayed component is redrawn once DelayCounter reaches 15 ticks and is
						// then released.
						if (DelayedRedraw.component != null) {
							DelayCounter.ticks++;
							if (DelayCounter.ticks >= 15) {
								ComponentRedraw.markDirty(16886, DelayedRedraw.component);
								DelayedRedraw.component = null;
							}
						}
						// Per-tick hover, drag, tooltip and context state is reset here, before
						// drawOverlay and the event queues run; the selection is kept only when
						// keepSelection is set.
						HoverFlags.hovering = false;
						HoverTarget.component = null;
						DragTarget.component = null;
						TooltipState.visible = false;
						SessionState.setSessionState(null, 0, -1, -1);
						LocType.setContext(null, -1, -1, -5);
						if (!MathTables.keepSelection) {
							Selection.currentId = -1;
						}
						OverlayState.drawOverlay(0);
						CollisionMap.cycle++;
						if (LookupState.statusChanged) {
							StatusStats.packetCount++;
							OutgoingEntry task = NodeQueue.createSoundEntry(WindowPackets.statusPacket, true, SessionState.current);
							// frameCount fills the low bits, turnCount is shifted by 14 and the
							// window mode by 28 (the counts after masking with 31). The entry is
							// built only when statusChanged is set, and the flag is cleared
							// afterwards.
							task.buffer.putIntSimple(FrameStats.frameCount | (WindowMode.mode << 859765084 | TurnStats.turnCount << -1973367826), -120);
							RenderState2.finishPendingTask(task, -82);
							LookupState.statusChanged = false;
						}
						// Events whose component is no longer attached to its parent are dropped
						ScriptEvent pending;
						while ((pending = (ScriptEvent) PriorityEvents.queue.removeFirst(1210318848)) != null) {
							LocType lastLoc = pending.locType;
							// childIndex >= 0 marks a child component, and such an event runs only
							// if its parent still exists and still holds this exact object at that
							// index.
							if (lastLoc.childIndex >= 0) {
								LocType parent = WeightedNoiseRenderer.getCachedEntry(5025, lastLoc.parentId);
								if (parent == null || parent.childTypes == null || parent.childTypes.length <= lastLoc.childIndex || lastLoc != parent.childTypes[lastLoc.childIndex]) {
									continue;
								}
							}
							EventRunner.runEvent(pending);
						}

						// The normal queue drains after the priority queue and uses the same
						// staleness check.
						while ((pending = (ScriptEvent) NormalEvents.queue.removeFirst(1210318848)) != null) {
							LocType lastLoc = pending.locType;
							if (~lastLoc.childIndex <= -1) {
								LocType parent = WeightedNoiseRenderer.getCachedEntry(5025, lastLoc.parentId);
								if (parent == null || parent.childTypes == null || lastLoc.childIndex >= parent.childTypes.length || lastLoc != parent.childTypes[lastLoc.childIndex]) {
									continue;
								}
							}
							EventRunner.runEvent(pending);
						}

						// The late queue drains last, after both other queues are empty.
						while ((pending = (ScriptEvent) LateEvents.queue.removeFirst(1210318848)) != null) {
							LocType lastLoc = pending.locType;
							if (~lastLoc.childIndex <= -1) {
								LocType parent = WeightedNoiseRenderer.getCachedEntry(5025, lastLoc.parentId);
								if (parent == null || parent.childTypes == null || parent.childTypes.length <= lastLoc.childIndex || parent.childTypes[lastLoc.childIndex] != lastLoc) {
									continue;
								}
							}
							EventRunner.runEvent(pending);
						}

						// If no event set a drag target during this tick, the drag counter is
						// reset.
						if (DragTarget.component == null) {
							DragState.pendingCount = 0;
						}

						if (DragSource.component != null) {
							DragHandler.updateDragState(118);
						}

						// Needs frameCounter above 0, keys 82 and 81 both held, and a floor other
						// than 0 (~floor != -1). The plane offset is clamped to 0..3, so plane 2
						// on floor 3 gives 0.
						if (PlayerRights.frameCounter > 0 && ClientState.keyboard.isKeyDown(-30303, 82) && ClientState.keyboard.isKeyDown(-30303, 81) && ~FloorState.floor != -1) {
							int offset = -FloorState.floor + LocalPlayerHolder.localPlayer.plane;
							if (~offset <= -1) {
								if (offset > 3) {
									offset = 3;
								}
							} else {
								offset = 0;
							}
							// Adds the region bases to the player's first path step to form
							// absolute tile coordinates.
							SpriteFontFactory.sendTeleCommand(TileEntry.baseX - -LocalPlayerHolder.localPlayer.pathX[0], 63, offset, SceneOrigin.baseY - -LocalPlayerHolder.localPlayer.pathY[0]);
						}

						TickTasks.runLate((byte) -36);

						for (int n = 0; n < 5; n++) {
							TickCounters.values[n]++;
						}
						// Settings are written when they are dirty and more than 60000 ms have
						// passed since lastSaveTime.
						if (OverlayState.settingsDirty && -60000L + SystemUtils.currentTime((byte) 86) > SaveState.lastSaveTime) {
							SettingsWriter.saveSettingsFile(false);
						}

						for (ChatTimer timer = (ChatTimer) TimerList.timers.firstCursor(-118); timer != null; timer = (ChatTimer) TimerList.timers.nextCursor((byte) -26)) {
							// A timer expires once more than 5 whole seconds have passed since
							// startTimeSeconds. A positive status prints the name with one suffix,
							// zero prints it with another, a negative status prints nothing, and
							// every expired timer is unlinked.
							if (-5L + SystemUtils.currentTime((byte) 81) / 1000L > timer.startTimeSeconds) {
								if (timer.status > 0) {
									ArrayUtils.invokeChecked((byte) -127, "", "", 5, "", 0, timer.name + AmountUnits.positiveSuffix.getText(Language.current, (byte) 82));
								}
								if (~timer.status == -1) {
									ArrayUtils.invokeChecked((byte) -127, "", "", 5, "", 0, timer.name + AmountUnits.zeroSuffix.getText(Language.current, (byte) 82));
								}
								timer.unlink(true);
							}
						}

						// After each run of more than 500 ticks, a random value in 0..7 picks
						// which drift axes step: bit 1 for x, bit 2 for y and bit 4 for z.
						DriftTimer.ticks++;
						if (~DriftTimer.ticks < -501) {
							DriftTimer.ticks = 0;
							int n = (int) (Math.random() * 8.0);
							if (~(1 & n) == -2) {
								CameraDrift.driftX += CameraDriftStep.stepX;
							}
							if (~(n & 2) == -3) {
								DriftY.pendingCount += DriftYStep.activeMode;
							}
							if ((4 & n) == 4) {
								ClientException.driftZ += DriftTimer.stepZ;
							}
						}
						// ~driftX > 49 means driftX < -50. With the next test, the x step reverses
						// once the drift passes -50 or 50; y reverses past -55 and 55, and z past
						// -40 and 40.
						if (~CameraDrift.driftX > 49) {
							CameraDriftStep.stepX = 2;
						}
						if (CameraDrift.driftX > 50) {
							CameraDriftStep.stepX = -2;
						}
						if (DriftY.pendingCount < -55) {
							DriftYStep.activeMode = 2;
						}
						if (ClientException.driftZ < -40) {
							DriftTimer.stepZ = 1;
						}
						if (~DriftY.pendingCount < -56) {
							DriftYStep.activeMode = -2;
						}
						if (~ClientException.driftZ < -41) {
							DriftTimer.stepZ = -1;
						}
						// Same pattern for zoom and angle: after each run of 500 ticks, bit 2
						// steps the zoom and bit 1 steps the angle. The angle reverses past -60
						// and 60, and the zoom past -20 and 10.
						ZoomDriftTimer.defaultValue++;
						if (~ZoomDriftTimer.defaultValue < -501) {
							ZoomDriftTimer.defaultValue = 0;
							int n = (int) (8.0 * Math.random());
							if (~(2 & n) == -3) {
								ZoomDrift.offset += ZoomDriftStep.initValue;
							}
							if (~(n & 1) == -2) {
								NativeLibraries.angleOffset += AngleDriftStep.step;
							}
						}
						if (NativeLibraries.angleOffset < -60) {
							AngleDriftStep.step = 2;
						}
						if (NativeLibraries.angleOffset > 60) {
							AngleDriftStep.step = -2;
						}
						if (ZoomDrift.offset < -20) {
							ZoomDriftStep.initValue = 1;
						}

						// baseCount grows each tick and is not reset here, so while it exceeds 50
						// an idle entry with no payload is finished on every tick.
						IdleCounter.baseCount++;
						if (ZoomDrift.offset > 10) {
							ZoomDriftStep.initValue = -1;
						}
						if (IdleCounter.baseCount > 50) {
							IdleStats.packetCount++;
							RenderState2.finishPendingTask(NodeQueue.createSoundEntry(IdlePackets.idlePacket, true, SessionState.current), -22);
						}
						if (ResizeState.pending) {
							WindowResize.apply((byte) -91);
							ResizeState.pending = false;
						}
						// An IOException while flushing output is handled as a lost connection.
						try {
							MandelbrotOperation.flushOutput((byte) 113);
						} catch (IOException ioexception) {
							GameSession.handleConnectionLost((byte) 108);
						}
					}
				}
			}
		}
	}

	/**
	 * Passing false drops debugString and clientConfig; passing true does nothing.
	 */
	public static void releaseCache(boolean flag) {
		if (!flag) {
			debugString = null;
			clientConfig = null;
		}
	}

	/**
	 * Looks up the object definition for id and, if it is visible, projects its boundary points
	 * around the camera yaw into screen space. It then fills the polygon, draws each edge, and
	 * draws an optional model icon and a name tag. The centre is screenX and screenY plus half of
	 * model's width and height, and tileX and tileY offset every scaled boundary coordinate. Any
	 * RuntimeException is rethrown through ErrorReporter.wrap.
	 */
	static final void drawLocationOutline(SearchUtil searchUtil, int tileX, int tileY, byte salt, int screenX, RenderContext context, int screenY, int id, LocType model) {
		try {
			drawLocationCalls++;
			ObjectDefinition definition = MinimapRenderer.resourceCache.getObject(36, id);
			if (salt != -40) {
				clientConfig = null;
			}
			// Needs a definition that is visible by default and also passes isVisible against the
			// current variable bits.
			if (definition != null && definition.visibleByDefault && definition.isVisible(true, DefinitionCache2.varBitManager)) {
				if (definition.boundsPairs != null) {
					int[] points = new int[definition.boundsPairs.length];
					// boundsPairs holds x,y pairs, so p runs over half its length; ~half < ~p
					// means p < half.
					for (int p = 0; ~(points.length / 2) < ~p; p++) {
						int angle;
						// spareCount 4 uses the bare yaw. Any other value adds the drifting
						// angleOffset, and the sum is masked to 0..16383 to index the trig tables.
						if (~FloatGrid.spareCount == -5) {
							angle = 16383 & (int) CameraState.yaw;
						} else {
							angle = 16383 & NativeLibraries.angleOffset + (int) CameraState.yaw;
						}
						int sine = MathTables.sine[angle];
						int cosine = MathTables.cosine[angle];
						if (~FloatGrid.spareCount != -5) {
							// Outside mode 4, both factors are scaled by 256 / (256 + zoom
							// offset), so an offset of 10 shrinks the shape to 256/266 of its
							// size.
							cosine = 256 * cosine / (256 + ZoomDrift.offset);
							sine = sine * 256 / (256 + ZoomDrift.offset);
						}
						// Each pair is scaled by 4, offset by tileX and tileY, rotated, and
						// shifted right by 14 (355515022 & 31), then placed relative to the
						// centre. The y result is negated, so positive map y goes up the screen.
						points[p << 1 | 0] = (screenX + model.width / 2 + ((cosine * (tileX + 4 * definition.boundsPairs[p << 1 | 0]) + sine * (4 * definition.boundsPairs[p << 1 | 1] + tileY)) >> 355515022));
						points[1 | p << 1] = -(-((tileX + 4 * definition.boundsPairs[p << 1 | 0]) * sine) + (4 * definition.boundsPairs[1 | p << 1] + tileY) * cosine >> -1776002770) + (screenY + model.height / 2);
					}
					// Fills the projected polygon using the definition's weightIndex and model's
					// xOffsets and widths.
					SpanRasterizer.drawSpans(context, points, definition.weightIndex, model.xOffsets, model.widths);
					// With colourRed set, each edge goes to drawMasked with its endpoints ordered
					// left to right, and top to bottom when x is equal, so an edge always starts
					// at the same end. Without it, drawWithMask takes the endpoints in polygon
					// order.
					if (definition.colourRed > 0) {
						for (int p = 0; ~p > ~(points.length / 2 - 1); p++) {
							int x0 = points[p << 1 | 0];
							int y0 = points[1 | p << 1];
							// Edge p joins point p to point p+1, and its colour is indexArray at
							// byteValues[p] read as unsigned.
							int x1 = points[2 * (p + 1)];
							int y1 = points[1 + (p * 2 + 2)];
							if (~x0 >= ~x1) {
								if (x1 == x0 && ~y0 < ~y1) {
									int swap = y0;
									y0 = y1;
									y1 = swap;
								}
							} else {
								int swapX = x0;
								int swapY = y0;
								x0 = x1;
								y0 = y1;
								x1 = swapX;
								y1 = swapY;
							}
							context.drawMasked(x0, y0, x1, y1, definition.indexArray[0xff & definition.byteValues[p]], 1, searchUtil, screenX, screenY, definition.colourRed, definition.colourRed2, definition.colourOld);
						}
						// The closing edge joins the last point back to the first and uses the
						// last byteValues entry.
						int x0 = points[points.length - 2];
						int y0 = points[points.length - 1];
						int x1 = points[0];
						int y1 = points[1];
						if (~x1 > ~x0) {
							int tmpX = x0;
							int tmpY = y0;
							x0 = x1;
							y0 = y1;
							x1 = tmpX;
							y1 = tmpY;
						} else if (x0 == x1 && ~y1 > ~y0) {
							int tmpY = y0;
							y0 = y1;
							y1 = tmpY;
						}
						context.drawMasked(x0, y0, x1, y1, definition.indexArray[0xff & definition.byteValues[definition.byteValues.length - 1]], 1, searchUtil, screenX, screenY, definition.colourRed, definition.colourRed2, definition.colourOld);
					} else {
						for (int p = 0; ~(points.length / 2 - 1) < ~p; p++) {
							context.drawWithMask(points[p << 1 | 0], points[1 | p << 1], points[p * 2 + 2], points[1 | 2 * (p - -1)], definition.indexArray[0xff & definition.byteValues[p]], 1, searchUtil, screenX, screenY);
						}
						context.drawWithMask(points[points.length - 2], points[points.length - 1], points[0], points[1], definition.indexArray[0xff & definition.byteValues[definition.byteValues.length - 1]], 1, searchUtil, screenX, screenY);
					}
				}
				AbstractRasterizer outline = null;
				// ~primaryId != 0 means primaryId != -1. outline stays null when there is no
				// model, and its height only feeds the name tag.
				if (~definition.primaryId != 0) {
					outline = definition.getModelForState(false, context, -11446);
					if (outline != null) {
						RenderDistance.drawIcon(screenX, tileX, screenY, model, tileY, (byte) 47, searchUtil, outline);
					}
				}
				if (definition.name != null) {
					int outlineHeight = 0;
					if (outline != null) {
						outlineHeight = outline.getHeight();
					}
					GlobalFlags globalFlags = SceneHelper2.globalFlags;
					BitmapFont font = ArchiveGroup.defaultBitmapFont;

					// rotationType 1 picks the medium font and metrics, 2 picks TerrainTile.font
					// with ErrorReporter.textRenderer, and any other value keeps the defaults.
					if (definition.rotationType == 1) {
						globalFlags = MediumFont.metrics;
						font = SaveState.mediumFont;
					}

					if (definition.rotationType == 2) {
						font = TerrainTile.font;
						globalFlags = ErrorReporter.textRenderer;
					}

					TextTagReader.drawNameTag(definition.sizeX, globalFlags, tileX, outlineHeight, definition.name, screenY, font, searchUtil, 7417, model, screenX, tileY);
				}
			}
		} catch (RuntimeException runtimeexception) {
			// The message lists the scalar arguments and shows each object argument as {...} or
			// null.
			throw ErrorReporter.wrap(runtimeexception, ("rl.A(" + (searchUtil != null ? "{...}" : "null") + ',' + tileX + ',' + tileY + ',' + salt + ',' + screenX + ',' + (context != null ? "{...}" : "null") + ',' + screenY + ',' + id + ',' + (model != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Copies the first length elements of source into a new array and returns it only when
	 * unusedFlag is 1, otherwise null; a length of 0 gives an empty array.
	 */
	static final float[] copyFloatArray(float[] source, int length, int unusedFlag) {
		copyFloatCalls++;
		float[] copy = new float[length];
		ArrayUtil.copy(source, 0, copy, 0, length);
		if (unusedFlag != 1)
			return null;
		return copy;
	}

	/**
	 * ORs wall bits into the tile at (absoluteX, absoluteY) and into the neighbour on the other
	 * side. localX selects the shape: 0 is one side, 1 or 3 is a corner bit paired with the
	 * diagonal tile, and 2 is two sides meeting. localY selects a rotation from 0 to 3. The base
	 * bits are always set; midWalls adds the same pattern shifted left by 9, and highWalls shifted
	 * left by 22.
	 */
	final void addWallFlags(byte salt, boolean highWalls, int localX, int absoluteY, int absoluteX, boolean midWalls, int localY) {
		// The names are swapped: y holds the first index (absoluteX - baseX) and x the second
		// (absoluteY - offsetX), matching setFlag(firstIndex, bits, secondIndex).
		int y = absoluteX - baseX;
		int x = absoluteY - offsetX;
		addWallCalls++;
		// Shape 0 with rotation 0 puts 128 on the tile and 8 on the tile one lower in the first
		// index. Every rotation pairs a side bit with its opposite on the neighbour, 128 with 8 or
		// 2 with 32.
		if (localX == 0) {
			if (localY == 0) {
				setFlag(y, 128, x, 2883872);
				setFlag(y + -1, 8, x, 2883872);
			}
			if (~localY == -2) {
				setFlag(y, 2, x, 2883872);
				setFlag(y, 32, x + 1, 2883872);
			}
			if (~localY == -3) {
				setFlag(y, 8, x, 2883872);
				setFlag(1 + y, 128, x, 2883872);
			}
			if (localY == 3) {
				setFlag(y, 32, x, 2883872);
				setFlag(y, 2, x - 1, 2883872);
			}
		}
		// Shapes 1 and 3 put one of 1, 4, 16 or 64 on the tile and the opposite bit (1 with 16, 4
		// with 64) on the diagonal neighbour; rotation 0 puts 16 on the tile at first - 1, second
		// + 1.
		if (localX == 1 || ~localX == -4) {
			if (~localY == -1) {
				setFlag(y, 1, x, 2883872);
				setFlag(-1 + y, 16, x + 1, 2883872);
			}
			if (~localY == -2) {
				setFlag(y, 4, x, 2883872);
				setFlag(1 + y, 64, 1 + x, 2883872);
			}
			if (~localY == -3) {
				setFlag(y, 16, x, 2883872);
				setFlag(1 + y, 1, x - 1, 2883872);
			}
			if (~localY == -4) {
				setFlag(y, 64, x, 2883872);
				setFlag(y - 1, 4, x - 1, 2883872);
			}
		}
		// Shape 2 joins two adjacent sides: rotation 0 gives 130 (128 | 2) here, plus 8 and 32 on
		// the two side neighbours.
		if (~localX == -3) {
			if (~localY == -1) {
				setFlag(y, 130, x, 2883872);
				setFlag(y - 1, 8, x, 2883872);
				setFlag(y, 32, x + 1, 2883872);
			}
			if (~localY == -2) {
				setFlag(y, 10, x, 2883872);
				setFlag(y, 32, x + 1, 2883872);
				setFlag(1 + y, 128, x, 2883872);
			}
			if (~localY == -3) {
				setFlag(y, 40, x, 2883872);
				setFlag(y - -1, 128, x, 2883872);
				setFlag(y, 2, x - 1, 2883872);
			}
			if (~localY == -4) {
				setFlag(y, 160, x, 2883872);
				setFlag(y, 2, x - 1, 2883872);
				setFlag(-1 + y, 8, x, 2883872);
			}
		}
		if (salt >= -27) {
			addFlagRange((byte) 14, -21, false, -40, 67, 50, false);
		}
		// The mid bits are the base bits shifted left by 9: 128 becomes 65536, 8 becomes 4096, 2
		// becomes 1024 and 32 becomes 16384.
		if (midWalls) {
			if (~localX == -1) {
				if (~localY == -1) {
					setFlag(y, 65536, x, 2883872);
					setFlag(y - 1, 4096, x, 2883872);
				}
				if (localY == 1) {
					setFlag(y, 1024, x, 2883872);
					setFlag(y, 16384, 1 + x, 2883872);
				}
				if (~localY == -3) {
					setFlag(y, 4096, x, 2883872);
					setFlag(y - -1, 65536, x, 2883872);
				}
				if (~localY == -4) {
					setFlag(y, 16384, x, 2883872);
					setFlag(y, 1024, x - 1, 2883872);
				}
			}
			if (localX == 1 || localX == 3) {
				if (localY == 0) {
					setFlag(y, 512, x, 2883872);
					setFlag(y + -1, 8192, x - -1, 2883872);
				}
				if (localY == 1) {
					setFlag(y, 2048, x, 2883872);
					setFlag(y - -1, 32768, x + 1, 2883872);
				}
				if (localY == 2) {
					setFlag(y, 8192, x, 2883872);
					setFlag(y - -1, 512, x - 1, 2883872);
				}
				if (~localY == -4) {
					setFlag(y, 32768, x, 2883872);
					setFlag(y - 1, 2048, x - 1, 2883872);
				}
			}
			if (~localX == -3) {
				if (~localY == -1) {
					setFlag(y, 66560, x, 2883872);
					setFlag(y - 1, 4096, x, 2883872);
					setFlag(y, 16384, x + 1, 2883872);
				}
				if (~localY == -2) {
					setFlag(y, 5120, x, 2883872);
					setFlag(y, 16384, x + 1, 2883872);
					setFlag(1 + y, 65536, x, 2883872);
				}
				if (localY == 2) {
					setFlag(y, 20480, x, 2883872);
					setFlag(y + 1, 65536, x, 2883872);
					setFlag(y, 1024, x - 1, 2883872);
				}
				if (~localY == -4) {
					setFlag(y, 81920, x, 2883872);
					setFlag(y, 1024, x - 1, 2883872);
					setFlag(-1 + y, 4096, x, 2883872);
				}
			}
		}
		// The high bits are the base bits shifted left by 22: 128 becomes 536870912, and 130
		// becomes 545259520.
		if (highWalls) {
			if (localX == 0) {
				if (localY == 0) {
					setFlag(y, 536870912, x, 2883872);
					setFlag(y - 1, 33554432, x, 2883872);
				}
				if (~localY == -2) {
					setFlag(y, 8388608, x, 2883872);
					setFlag(y, 134217728, x - -1, 2883872);
				}
				if (~localY == -3) {
					setFlag(y, 33554432, x, 2883872);
					setFlag(y + 1, 536870912, x, 2883872);
				}
				if (localY == 3) {
					setFlag(y, 134217728, x, 2883872);
					setFlag(y, 8388608, x - 1, 2883872);
				}
			}
			if (~localX == -2 || localX == 3) {
				if (localY == 0) {
					setFlag(y, 4194304, x, 2883872);
					setFlag(y - 1, 67108864, 1 + x, 2883872);
				}
				if (~localY == -2) {
					setFlag(y, 16777216, x, 2883872);
					setFlag(y + 1, 268435456, x + 1, 2883872);
				}
				if (localY == 2) {
					setFlag(y, 67108864, x, 2883872);
					setFlag(y - -1, 4194304, x - 1, 2883872);
				}
				if (~localY == -4) {
					setFlag(y, 268435456, x, 2883872);
					setFlag(-1 + y, 16777216, x - 1, 2883872);
				}
			}
			if (~localX == -3) {
				if (~localY == -1) {
					setFlag(y, 545259520, x, 2883872);
					setFlag(y - 1, 33554432, x, 2883872);
					setFlag(y, 134217728, x + 1, 2883872);
				}
				if (~localY == -2) {
					setFlag(y, 41943040, x, 2883872);
					setFlag(y, 134217728, x + 1, 2883872);
					setFlag(1 + y, 536870912, x, 2883872);
				}
				if (localY == 2) {
					setFlag(y, 167772160, x, 2883872);
					setFlag(y + 1, 536870912, x, 2883872);
					setFlag(y, 8388608, x - 1, 2883872);
				}
				if (~localY == -4) {
					setFlag(y, 671088640, x, 2883872);
					setFlag(y, 8388608, x - 1, 2883872);
					setFlag(y - 1, 33554432, x, 2883872);
				}
			}
		}

	}

	/**
	 * Clears area bits over a width × height footprint starting at (x, y), skipping tiles outside
	 * the grid. setFlagBits ANDs with the complement, so these bits are removed rather than set.
	 */
	final void addBlockedArea(int x, int width, boolean highWalls, int height, int salt, boolean midWalls, int rotation, int y) {
		addBlockedAreaCalls++;
		// 256 is the base area bit; 131072 and 1073741824 are 256 shifted left by 9 and by 22, the
		// mid and high copies.
		int bits = 256;
		if (midWalls) {
			bits |= 131072;
		}
		// Rotation 1 or 3 turns the footprint a quarter, so a 2 × 3 object covers 3 × 2 tiles.
		if (~rotation == -2 || ~rotation == -4) {
			int swap = width;
			width = height;
			height = swap;
		}
		int localX = x - baseX;
		if (highWalls) {
			bits |= 1073741824;
		}
		int localY = y - offsetX;
		// ~fx > ~(localX + width) is fx < localX + width; indices below 0 or at least sizeX or
		// sizeY are skipped.
		for (int fx = localX; ~fx > ~(localX - -width); fx++) {
			if (~fx <= -1 && ~fx > ~sizeX) {
				for (int fy = localY; ~(localY - -height) < ~fy; fy++) {
					if (~fy <= -1 && ~fy > ~sizeY) {
						setFlagBits(-126, bits, fy, fx);
					}
				}
			}
		}
		if (salt != -5096) {
			drawLocationOutline(null, -13, -51, (byte) 28, 10, null, 69, -20, null);
		}
	}

	// Sets the given bits on one tile.
	private final void setFlag(int x, int flagValue, int y, int tag) {
		// Takes local grid indices, not absolute coordinates, and does no bounds check.
		setFlagCalls++;
		flags[x][y] = BitUtil.or(flags[x][y], flagValue);
		if (tag != 2883872) {
			clearFlagBits(58, 91, 30);
		}
	}

	/**
	 * ORs the area bits, 256 plus the optional mid and high copies, into a height × width block.
	 * height runs along the first index and width along the second, the block is clipped to the
	 * grid, and nothing happens unless tag is -36.
	 */
	final void addFlagRange(byte tag, int width, boolean midWalls, int x, int y, int height, boolean highWalls) {
		addFlagRangeCalls++;
		int bits = 256;
		if (midWalls) {
			bits |= 131072;
		}
		int localY = y - offsetX;
		int localX = x - baseX;
		if (highWalls) {
			bits |= 1073741824;
		}
		if (tag == -36) {
			for (int fx = localX; ~fx > ~(localX - -height); fx++) {
				if (~fx <= -1 && ~fx > ~sizeX) {
					for (int fy = localY; fy < width + localY; fy++) {
						if (~fy <= -1 && ~sizeY < ~fy) {
							setFlag(fx, bits, fy, 2883872);
						}
					}
				}
			}
		}
	}

	/**
	 * Only when threshold is below -15, refills the grid. The first row and column and the last
	 * five of each (index >= size - 5) get -1, which sets every bit, and every other tile gets
	 * only 2097152. With sizeX 104, first indices 0 and 99..103 are border.
	 */
	final void resetFlags(int threshold) {
		resetFlagsCalls++;
		if (threshold < -15) {
			for (int x = 0; ~x > ~sizeX; x++) {
				for (int y = 0; y < sizeY; y++) {
					if (x == 0 || y == 0 || -5 + sizeX <= x || ~y <= ~(sizeY - 5)) {
						flags[x][y] = -1;
					} else {
						flags[x][y] = 2097152;
					}
				}
			}
		}
	}

	/**
	 * Removes exactly the bits addWallFlags sets for the same type and rotation, on the same tiles
	 * and with the same values, through setFlagBits, which clears them. Neighbour indices are not
	 * bounds checked.
	 */
	final void addCornerFlags(int x, int rotation, int type, boolean highWalls, int y, byte salt, boolean midWalls) {
		int localX = x - baseX;
		int localY = y - offsetX;
		addCornerCalls++;
		if (type == 0) {
			if (~rotation == -1) {
				setFlagBits(-117, 128, localY, localX);
				setFlagBits(-110, 8, localY, localX - 1);
			}
			if (rotation == 1) {
				setFlagBits(93, 2, localY, localX);
				setFlagBits(-122, 32, 1 + localY, localX);
			}
			if (rotation == 2) {
				setFlagBits(-28, 8, localY, localX);
				setFlagBits(103, 128, localY, localX + 1);
			}
			if (rotation == 3) {
				setFlagBits(-110, 32, localY, localX);
				setFlagBits(-120, 2, -1 + localY, localX);
			}
		}
		if (type == 1 || type == 3) {
			if (~rotation == -1) {
				setFlagBits(-98, 1, localY, localX);
				setFlagBits(13, 16, localY + 1, -1 + localX);
			}
			if (~rotation == -2) {
				setFlagBits(-126, 4, localY, localX);
				setFlagBits(-102, 64, 1 + localY, 1 + localX);
			}
			if (~rotation == -3) {
				setFlagBits(-106, 16, localY, localX);
				setFlagBits(-27, 1, -1 + localY, 1 + localX);
			}
			if (~rotation == -4) {
				setFlagBits(15, 64, localY, localX);
				setFlagBits(-113, 4, -1 + localY, -1 + localX);
			}
		}
		if (type == 2) {
			if (~rotation == -1) {
				setFlagBits(-122, 130, localY, localX);
				setFlagBits(-123, 8, localY, localX - 1);
				setFlagBits(-107, 32, 1 + localY, localX);
			}
			if (~rotation == -2) {
				setFlagBits(-105, 10, localY, localX);
				setFlagBits(-3, 32, localY + 1, localX);
				setFlagBits(116, 128, localY, localX + 1);
			}
			if (rotation == 2) {
				setFlagBits(-122, 40, localY, localX);
				setFlagBits(113, 128, localY, 1 + localX);
				setFlagBits(-101, 2, -1 + localY, localX);
			}
			if (rotation == 3) {
				setFlagBits(3, 160, localY, localX);
				setFlagBits(-120, 2, -1 + localY, localX);
				setFlagBits(-20, 8, localY, -1 + localX);
			}
		}
		if (salt >= -127) {
			setFlag(-86, 113, -49, -107);
		}
		if (midWalls) {
			if (type == 0) {
				if (~rotation == -1) {
					setFlagBits(127, 65536, localY, localX);
					setFlagBits(-117, 4096, localY, -1 + localX);
				}
				if (~rotation == -2) {
					setFlagBits(32, 1024, localY, localX);
					setFlagBits(-28, 16384, 1 + localY, localX);
				}
				if (rotation == 2) {
					setFlagBits(127, 4096, localY, localX);
					setFlagBits(-5, 65536, localY, localX + 1);
				}
				if (rotation == 3) {
					setFlagBits(30, 16384, localY, localX);
					setFlagBits(58, 1024, localY - 1, localX);
				}
			}
			if (~type == -2 || ~type == -4) {
				if (rotation == 0) {
					setFlagBits(89, 512, localY, localX);
					setFlagBits(-119, 8192, localY - -1, localX - 1);
				}
				if (rotation == 1) {
					setFlagBits(-112, 2048, localY, localX);
					setFlagBits(-120, 32768, 1 + localY, 1 + localX);
				}
				if (rotation == 2) {
					setFlagBits(15, 8192, localY, localX);
					setFlagBits(-125, 512, localY - 1, localX - -1);
				}
				if (rotation == 3) {
					setFlagBits(-23, 32768, localY, localX);
					setFlagBits(41, 2048, -1 + localY, localX - 1);
				}
			}
			if (~type == -3) {
				if (rotation == 0) {
					setFlagBits(58, 66560, localY, localX);
					setFlagBits(-100, 4096, localY, localX - 1);
					setFlagBits(-101, 16384, 1 + localY, localX);
				}
				if (~rotation == -2) {
					setFlagBits(-126, 5120, localY, localX);
					setFlagBits(14, 16384, 1 + localY, localX);
					setFlagBits(26, 65536, localY, 1 + localX);
				}
				if (rotation == 2) {
					setFlagBits(-9, 20480, localY, localX);
					setFlagBits(29, 65536, localY, localX - -1);
					setFlagBits(-117, 1024, localY - 1, localX);
				}
				if (~rotation == -4) {
					setFlagBits(-112, 81920, localY, localX);
					setFlagBits(6, 1024, localY - 1, localX);
					setFlagBits(126, 4096, localY, -1 + localX);
				}
			}
		}
		if (highWalls) {
			if (~type == -1) {
				if (rotation == 0) {
					setFlagBits(-126, 536870912, localY, localX);
					setFlagBits(22, 33554432, localY, localX - 1);
				}
				if (rotation == 1) {
					setFlagBits(84, 8388608, localY, localX);
					setFlagBits(-127, 134217728, localY - -1, localX);
				}
				if (~rotation == -3) {
					setFlagBits(41, 33554432, localY, localX);
					setFlagBits(-128, 536870912, localY, 1 + localX);
				}
				if (~rotation == -4) {
					setFlagBits(97, 134217728, localY, localX);
					setFlagBits(-105, 8388608, localY - 1, localX);
				}
			}
			if (type == 1 || ~type == -4) {
				if (rotation == 0) {
					setFlagBits(-124, 4194304, localY, localX);
					setFlagBits(-20, 67108864, localY + 1, -1 + localX);
				}
				if (rotation == 1) {
					setFlagBits(-98, 16777216, localY, localX);
					setFlagBits(-99, 268435456, 1 + localY, 1 + localX);
				}
				if (~rotation == -3) {
					setFlagBits(124, 67108864, localY, localX);
					setFlagBits(-108, 4194304, localY - 1, 1 + localX);
				}
				if (rotation == 3) {
					setFlagBits(2, 268435456, localY, localX);
					setFlagBits(-9, 16777216, localY - 1, localX - 1);
				}
			}
			if (type == 2) {
				if (~rotation == -1) {
					setFlagBits(62, 545259520, localY, localX);
					setFlagBits(-116, 33554432, localY, -1 + localX);
					setFlagBits(85, 134217728, localY - -1, localX);
				}
				if (rotation == 1) {
					setFlagBits(-122, 41943040, localY, localX);
					setFlagBits(111, 134217728, 1 + localY, localX);
					setFlagBits(88, 536870912, localY, 1 + localX);
				}
				if (~rotation == -3) {
					setFlagBits(52, 167772160, localY, localX);
					setFlagBits(60, 536870912, localY, localX - -1);
					setFlagBits(-120, 8388608, -1 + localY, localX);
				}
				if (~rotation == -4) {
					setFlagBits(-9, 671088640, localY, localX);
					setFlagBits(-1, 8388608, -1 + localY, localX);
					setFlagBits(113, 33554432, localY, -1 + localX);
				}
			}
		}
	}

	/**
	 * Clears bit 18 of one tile; -262145 is the complement of 262144.
	 */
	final void clearFlagBits(int x, int y, int salt) {
		int localX = x - baseX;
		if (salt > -11) {
			canMoveOnEdge(108, 114, -124, 33, 124, 71, 47, (byte) -56);
		}
		clearFlagBitsCalls++;
		int localY = y - offsetX;
		flags[localX][localY] = BitUtils2.and(flags[localX][localY], -262145);
	}

	/**
	 * Called by isBlockedRect for movers larger than one tile. There the target spans first
	 * coordinates depth..depth + originY - 1 and second coordinates startX..startX + widthA - 1,
	 * and the mover's square starts at (originX, startY) with side height. Returns true when they
	 * share an edge along which some overlapping tile lacks that side's wall bit and the matching
	 * blockFlags bit is clear.
	 */
	final boolean isWallBlocked(int leftOffset, int widthA, int startX, int startY, int originY, int height, int blockFlags, int depth, byte salt, int originX) {
		wallBlockedCalls++;
		int leftEdge = originX + leftOffset;
		int bottomEdge = startY + height;
		int topEdge = originY + depth;
		int rightEdge = startX + widthA;
		// Mover just past the target's last first-axis column. It scans rows from max(startX,
		// startY) to min(rightEdge, bottomEdge) - 1 in that column for a tile without bit 8, so
		// target rows 10..12 and mover rows 12..13 scan only row 12.
		if (topEdge == originX && (2 & blockFlags) == 0) {
			int maxY = rightEdge > bottomEdge ? bottomEdge : rightEdge;
			for (int yy = startX >= startY ? startX : startY; ~maxY < ~yy; yy++) {
				if (~(flags[-1 + topEdge + -baseX][-offsetX + yy] & 8) == -1) {
					return true;
				}
			}
		} else if (~leftEdge == ~depth && (8 & blockFlags) == 0) {
			// Mover just before the target's first column: the same overlap scan checks bit 0x80
			// in that column, gated by blockFlags bit 8. ~a > ~b is a < b, so the scan starts at
			// the larger of the two starts.
			int maxY = ~bottomEdge <= ~rightEdge ? rightEdge : bottomEdge;
			for (int yy = ~startX > ~startY ? startY : startX; yy < maxY; yy++) {
				if ((0x80 & flags[-baseX + depth][-offsetX + yy]) == 0) {
					return true;
				}
			}
		} else if (rightEdge == startY && (blockFlags & 1) == 0) {
			// Mover just past the target's last second-axis row: scans the overlapping first
			// indices for bit 2 in that row, gated by blockFlags bit 1.
			int maxX = ~leftEdge <= ~topEdge ? topEdge : leftEdge;
			for (int xx = depth >= originX ? depth : originX; ~maxX < ~xx; xx++) {
				if (~(2 & flags[-baseX + xx][-1 + rightEdge + -offsetX]) == -1) {
					return true;
				}
			}
		} else if (bottomEdge == startX && ~(4 & blockFlags) == -1) {
			// Mover just before the target's first row: scans for bit 0x20 in that row, gated by
			// blockFlags bit 4. Only the first edge case that matches is ever examined.
			int maxX = ~leftEdge <= ~topEdge ? topEdge : leftEdge;
			for (int xx = ~originX < ~depth ? originX : depth; maxX > xx; xx++) {
				if (~(flags[xx + -baseX][startX + -offsetX] & 0x20) == -1) {
					return true;
				}
			}
		}
		if (salt < 114) {
			sizeX = -85;
		}
		// No shared edge, or a wall bit on every overlapping tile, gives false.
		return false;
	}

	// Clears the given bits on one tile; the seed only feeds a discarded division.
	private final void setFlagBits(int seed, int flagBits, int y, int x) {
		setFlagBitsCalls++;
		flags[x][y] = BitUtils2.and(flags[x][y], ~flagBits);
		// (-63 - seed) / 35 is 0 for seed -97..-29 and would throw ArithmeticException; every seed
		// passed within this class lies outside that range.
		int unusedDivide = 103 / ((-63 - seed) / 35);
	}

	/**
	 * Returns true when a mover of the given size at (fromX, fromY) covers (toX, toY), or stands
	 * beside it on an allowed side whose wall bit is absent in the mover's facing tile. Edge types
	 * 6 and 7 allow two sides chosen by rotation, with type 7 turned by two quarters; type 8
	 * allows all four sides.
	 */
	final boolean canMoveOnEdge(int fromY, int toX, int edgeType, int size, int rotation, int toY, int fromX, byte salt) {
		canMoveCalls++;
		if (size != 1) {
			// A larger mover already covers the target when toX lies in fromX..fromX + size - 1
			// and toY in fromY..fromY + size - 1.
			if (toX >= fromX && -1 + (fromX + size) >= toX && ~toY <= ~fromY && ~toY >= ~(-1 + size + fromY)) {
				return true;
			}
		} else if (~fromX == ~toX && ~fromY == ~toY) {
			return true;
		}
		int localToX = toX - baseX;
		if (salt <= 117) {
			flags = (int[][]) null;
		}
		int localToY = toY - offsetX;
		int localFromX = fromX - baseX;
		int localFromY = fromY - offsetX;
		if (~size != -2) {
			int maxFromX = -1 + size + localFromX;
			int maxFromY = -1 + (size + localFromY);
			if (~edgeType == -7 || ~edgeType == -8) {
				if (edgeType == 7) {
					// + binds tighter than &, so this is (2 + rotation) & 3: rotation 3 becomes 1.
					rotation = 2 + rotation & 3;
				}
				if (rotation == 0) {
					if (~(1 + localToX) == ~localFromX && localFromY <= localToY && maxFromY >= localToY && ~(128 & flags[localFromX][localToY]) == -1) {
						return true;
					}
					if (~localToX <= ~localFromX && ~localToX >= ~maxFromX && ~localFromY == ~(localToY - size) && (2 & flags[localToX][maxFromY]) == 0) {
						return true;
					}
				} else if (~rotation != -2) {
					if (rotation != 2) {
						if (rotation == 3) {
							if (~localFromX == ~(1 + localToX) && ~localFromY >= ~localToY && localToY <= maxFromY && (flags[localFromX][localToY] & 0x80) == 0) {
								return true;
							}
							if (~localToX <= ~localFromX && localToX <= maxFromX && ~localFromY == ~(1 + localToY) && ~(flags[localToX][localFromY] & 0x20) == -1) {
								return true;
							}
						}
					} else {
						if (-size + localToX == localFromX && ~localFromY >= ~localToY && ~maxFromY <= ~localToY && ~(8 & flags[maxFromX][localToY]) == -1) {
							return true;
						}
						if (~localFromX >= ~localToX && ~localToX >= ~maxFromX && ~(1 + localToY) == ~localFromY && (flags[localToX][localFromY] & 0x20) == 0) {
							return true;
						}
					}
				} else {
					if (localFromX == localToX - size && localToY >= localFromY && ~maxFromY <= ~localToY && ~(flags[maxFromX][localToY] & 8) == -1) {
						return true;
					}
					if (localFromX <= localToX && ~maxFromX <= ~localToX && ~(localToY - size) == ~localFromY && (flags[localToX][maxFromY] & 2) == 0) {
						return true;
					}
				}
			}
			// Type 8 accepts any side, each with its own bit. 0x20 is checked when the mover is
			// one step above on the second axis, 2 when it is below, 8 when it is lower on the
			// first axis, and 0x80 when it is higher.
			if (edgeType == 8) {
				if (~localToX <= ~localFromX && ~maxFromX <= ~localToX && localFromY == 1 + localToY && (0x20 & flags[localToX][localFromY]) == 0) {
					return true;
				}
				if (localFromX <= localToX && ~localToX >= ~maxFromX && localFromY == localToY - size && (2 & flags[localToX][maxFromY]) == 0) {
					return true;
				}
				if (~(localToX - size) == ~localFromX && ~localToY <= ~localFromY && localToY <= maxFromY && (flags[maxFromX][localToY] & 8) == 0) {
					return true;
				}
				if (1 + localToX == localFromX && localToY >= localFromY && ~localToY >= ~maxFromY && ~(flags[localFromX][localToY] & 0x80) == -1) {
					return true;
				}
			}
		} else {
			// For a single-tile mover the same rules read only the mover's own tile; rotation 0
			// accepts standing at (toX + 1, toY) without 0x80, or at (toX, toY - 1) without 2.
			if (edgeType == 6 || ~edgeType == -8) {
				if (~edgeType == -8) {
					rotation = 3 & rotation + 2;
				}
				if (rotation != 0) {
					if (rotation != 1) {
						if (~rotation == -3) {
							if (~localFromX == ~(localToX - 1) && ~localFromY == ~localToY && ~(flags[localFromX][localFromY] & 8) == -1) {
								return true;
							}
							if (localToX == localFromX && ~(localToY + 1) == ~localFromY && (0x20 & flags[localFromX][localFromY]) == 0) {
								return true;
							}
						} else if (~rotation == -4) {
							if (1 + localToX == localFromX && localFromY == localToY && (flags[localFromX][localFromY] & 0x80) == 0) {
								return true;
							}
							if (~localFromX == ~localToX && 1 + localToY == localFromY && ~(0x20 & flags[localFromX][localFromY]) == -1) {
								return true;
							}
						}
					} else {
						if (localFromX == -1 + localToX && ~localToY == ~localFromY && ~(8 & flags[localFromX][localFromY]) == -1) {
							return true;
						}
						if (~localFromX == ~localToX && localToY - 1 == localFromY && ~(2 & flags[localFromX][localFromY]) == -1) {
							return true;
						}
					}
				} else {
					if (localFromX == localToX + 1 && ~localFromY == ~localToY && ~(0x80 & flags[localFromX][localFromY]) == -1) {
						return true;
					}
					if (localToX == localFromX && ~localFromY == ~(-1 + localToY) && ~(flags[localFromX][localFromY] & 2) == -1) {
						return true;
					}
				}
			}
			// Type 8 for one tile tests all four neighbours of the target in turn.
			if (~edgeType == -9) {
				if (~localFromX == ~localToX && localFromY == 1 + localToY && (flags[localFromX][localFromY] & 0x20) == 0) {
					return true;
				}
				if (~localFromX == ~localToX && ~(-1 + localToY) == ~localFromY && (flags[localFromX][localFromY] & 2) == 0) {
					return true;
				}
				if (localFromX == -1 + localToX && localFromY == localToY && ~(flags[localFromX][localFromY] & 8) == -1) {
					return true;
				}
				if (~(1 + localToX) == ~localFromX && localFromY == localToY && (flags[localFromX][localFromY] & 0x80) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For a one-tile mover at (tileX, tileY), returns true when it lies inside the sizeXArg ×
	 * sizeYArg rectangle at (minX, minY). It also returns true when the mover sits directly beside
	 * one side of the rectangle, that side's wall bit is absent on the mover's tile, and that
	 * side's blockMask bit is clear. Larger movers go to RectOverlap.intersects and isWallBlocked.
	 * With strict false, the one-tile case returns true even when no rule matched.
	 */
	final boolean isBlockedRect(int minX, int tileX, boolean strict, int sizeXArg, int blockMask, int minY, int size, int sizeYArg, int tileY) {
		isBlockedRectCalls++;
		if (~size < -2) {
			if (RectOverlap.intersects((byte) -116, sizeXArg, tileX, sizeYArg, size, minX, minY, size, tileY)) {
				return true;
			}
			return isWallBlocked(size, sizeYArg, minY, tileY, sizeXArg, size, blockMask, minX, (byte) 118, tileX);
		}
		// maxX and maxY are inclusive: minX 10 with sizeXArg 3 gives 12.
		int maxX = sizeXArg + minX - 1;
		int maxY = -1 + (sizeYArg + minY);
		if (~tileX <= ~minX && ~maxX <= ~tileX && ~tileY <= ~minY && ~maxY <= ~tileY) {
			return true;
		}
		// One step below minX, within the row range, no bit 8 on the mover's tile and blockMask
		// bit 8 clear. The next three tests cover the other sides with wall and mask bits 0x80 and
		// 2, 2 and 4, and 0x20 and 1.
		if (~(-1 + minX) == ~tileX && ~tileY <= ~minY && ~tileY >= ~maxY && ~(flags[tileX - baseX][tileY - offsetX] & 8) == -1 && (blockMask & 8) == 0) {
			return true;
		}
		if (maxX + 1 == tileX && ~minY >= ~tileY && ~maxY <= ~tileY && ~(flags[tileX - baseX][-offsetX + tileY] & 0x80) == -1 && ~(2 & blockMask) == -1) {
			return true;
		}
		if (~(-1 + minY) == ~tileY && tileX >= minX && tileX <= maxX && ~(flags[tileX - baseX][tileY - offsetX] & 2) == -1 && (4 & blockMask) == 0) {
			return true;
		}
		if (1 + maxY == tileY && tileX >= minX && ~tileX >= ~maxX && ~(flags[-baseX + tileX][-offsetX + tileY] & 0x20) == -1 && (1 & blockMask) == 0) {
			return true;
		}
		if (!strict) {
			return true;
		}
		return false;
	}

	/**
	 * Clears bit 21 of one tile; -2097153 is the complement of 2097152.
	 */
	final void clearBlockedFlag(int x, int y, boolean keep) {
		clearBlockedCalls++;
		int localX = x - baseX;
		int localY = y - offsetX;
		flags[localX][localY] = BitUtils2.and(flags[localX][localY], -2097153);
		if (!keep) {
			resetFlags(51);
		}
	}

	/**
	 * ORs bit 21 (2097152) into one tile, the bit resetFlags gives interior tiles and
	 * clearBlockedFlag removes.
	 */
	final void setBlockedFlag(int y, int divisorSeed, int x) {
		setBlockedCalls++;
		// (40 - divisorSeed) / 48 is 0 for divisorSeed -7..87, which throws ArithmeticException
		// before any flag changes.
		int unusedQuotient = -107 / ((40 - divisorSeed) / 48);
		int localX = x - baseX;
		int localY = y - offsetX;
		flags[localX][localY] = BitUtil.or(flags[localX][localY], 2097152);
	}

	/**
	 * ORs any given bits into one tile without a range check.
	 */
	final void setBlockFlagBits(int x, int flagBits, int y) {
		int localY = y - offsetX;
		setBlockBitsCalls++;
		int localX = x - baseX;
		flags[localX][localY] = BitUtil.or(flags[localX][localY], flagBits);
	}

	/**
	 * Returns true when the square of side size at (otherX, otherY) covers (targetX, targetY). It
	 * also returns true when the two are adjacent in an arrangement allowed by direction (0, 2 or
	 * 9) and mode (0 to 3), and any tile checked for that arrangement lacks the relevant blocking
	 * bits.
	 */
	final boolean canReachRect(int targetY, int size, int threshold, int targetX, int direction, int mode, int otherX, int otherY) {
		canReachCalls++;
		if (size != 1) {
			// Covering test: targetX lies in otherX..otherX + size - 1 and targetY in
			// otherY..otherY + size - 1.
			if (otherX <= targetX && ~targetX >= ~(-1 + (size + otherX)) && otherY <= targetY && ~(size + otherY - 1) <= ~targetY) {
				return true;
			}
		} else if (otherX == targetX && ~targetY == ~otherY) {
			return true;
		}
		int localY = targetY - offsetX;
		if (threshold >= -16) {
			sizeX = -2;
		}
		int localX = targetX - baseX;
		int localOtherX = otherX - baseX;
		int localOtherY = otherY - offsetX;
		if (~size != -2) {
			// maxOtherX is localOtherX + size - 1, while maxY is measured from the target's y as
			// localY + size - 1.
			int maxOtherX = localOtherX - (-size + 1);
			int maxY = size + localY - 1;
			if (~direction == -1) {
				if (~mode != -1) {
					if (mode != 1) {
						if (mode == 2) {
							if (~localOtherX == ~(1 + localX) && localY <= localOtherY && localOtherY <= maxY) {
								return true;
							}
							// 0x2c0120 is wall bit 0x20 plus 0x2c0100, which is bits 8, 18, 19 and
							// 21 (256, 262144, 524288, 2097152). The masks 0x2c0102, 0x2c0108 and
							// 0x2c0180 pair the same extra bits with 2, 8 and 0x80, so area and
							// blocked tiles also refuse the approach.
							if (~localOtherX >= ~localX && ~maxOtherX <= ~localX && ~localY == ~(1 + localOtherY) && ~(flags[localX][localY] & 0x2c0120) == -1) {
								return true;
							}
							if (~localOtherX >= ~localX && localX <= maxOtherX && localOtherY + -size == localY && ~(0x2c0102 & flags[localX][maxY]) == -1) {
								return true;
							}
						} else if (~mode == -4) {
							if (localOtherX <= localX && ~maxOtherX <= ~localX && ~(localOtherY - size) == ~localY) {
								return true;
							}
							if (~(localX - size) == ~localOtherX && localOtherY >= localY && maxY >= localOtherY && ~(flags[maxOtherX][localOtherY] & 0x2c0108) == -1) {
								return true;
							}
							if (~(1 + localX) == ~localOtherX && ~localY >= ~localOtherY && ~maxY <= ~localOtherY && (flags[localOtherX][localOtherY] & 0x2c0180) == 0) {
								return true;
							}
						}
					} else {
						if (localOtherX <= localX && maxOtherX >= localX && localY == localOtherY + 1) {
							return true;
						}
						if (~(localX - size) == ~localOtherX && localOtherY >= localY && maxY >= localOtherY && ~(0x2c0108 & flags[maxOtherX][localOtherY]) == -1) {
							return true;
						}
						if (~localOtherX == ~(localX - -1) && localOtherY >= localY && maxY >= localOtherY && ~(0x2c0180 & flags[localOtherX][localOtherY]) == -1) {
							return true;
						}
					}
				} else {
					if (localOtherX == localX - size && localOtherY >= localY && localOtherY <= maxY) {
						return true;
					}
					if (localX >= localOtherX && ~localX >= ~maxOtherX && ~(localOtherY - -1) == ~localY && (0x2c0120 & flags[localX][localY]) == 0) {
						return true;
					}
					if (localX >= localOtherX && ~localX >= ~maxOtherX && localY == localOtherY - size && ~(0x2c0102 & flags[localX][maxY]) == -1) {
						return true;
					}
				}
			}
			if (direction == 2) {
				if (~mode != -1) {
					if (mode == 1) {
						if (~localOtherX == ~(-size + localX) && ~localOtherY <= ~localY && localOtherY <= maxY && (flags[maxOtherX][localOtherY] & 0x2c0108) == 0) {
							return true;
						}
						if (localOtherX <= localX && ~localX >= ~maxOtherX && 1 + localOtherY == localY) {
							return true;
						}
						if (localOtherX == localX - -1 && ~localY >= ~localOtherY && ~maxY <= ~localOtherY) {
							return true;
						}
						if (~localOtherX >= ~localX && ~localX >= ~maxOtherX && ~(-size + localOtherY) == ~localY && ~(flags[localX][maxY] & 0x2c0102) == -1) {
							return true;
						}
					} else if (mode == 2) {
						if (-size + localX == localOtherX && ~localY >= ~localOtherY && ~maxY <= ~localOtherY && ~(0x2c0108 & flags[maxOtherX][localOtherY]) == -1) {
							return true;
						}
						if (localX >= localOtherX && maxOtherX >= localX && ~localY == ~(1 + localOtherY) && (flags[localX][localY] & 0x2c0120) == 0) {
							return true;
						}
						if (~(localX + 1) == ~localOtherX && ~localOtherY <= ~localY && maxY >= localOtherY) {
							return true;
						}
						if (~localX <= ~localOtherX && maxOtherX >= localX && ~localY == ~(localOtherY + -size)) {
							return true;
						}
					} else if (~mode == -4) {
						if (localX + -size == localOtherX && localOtherY >= localY && ~localOtherY >= ~maxY) {
							return true;
						}
						if (localOtherX <= localX && maxOtherX >= localX && localOtherY - -1 == localY && ~(flags[localX][localY] & 0x2c0120) == -1) {
							return true;
						}
						if (~localOtherX == ~(1 + localX) && ~localY >= ~localOtherY && localOtherY <= maxY && (0x2c0180 & flags[localOtherX][localOtherY]) == 0) {
							return true;
						}
						if (localOtherX <= localX && ~maxOtherX <= ~localX && ~localY == ~(localOtherY - size)) {
							return true;
						}
					}
				} else {
					if (~(localX - size) == ~localOtherX && ~localY >= ~localOtherY && ~maxY <= ~localOtherY) {
						return true;
					}
					if (~localOtherX >= ~localX && maxOtherX >= localX && ~(localOtherY + 1) == ~localY) {
						return true;
					}
					if (~localOtherX == ~(1 + localX) && localY <= localOtherY && ~maxY <= ~localOtherY && ~(flags[localOtherX][localOtherY] & 0x2c0180) == -1) {
						return true;
					}
					if (localX >= localOtherX && localX <= maxOtherX && ~(localOtherY + -size) == ~localY && ~(0x2c0102 & flags[localX][maxY]) == -1) {
						return true;
					}
				}
			}
			// Direction 9 ignores mode and accepts all four sides, each with its own mask.
			if (direction == 9) {
				if (localOtherX <= localX && maxOtherX >= localX && ~(localOtherY - -1) == ~localY && (0x2c0120 & flags[localX][localY]) == 0) {
					return true;
				}
				if (localX >= localOtherX && maxOtherX >= localX && localY == -size + localOtherY && ~(0x2c0102 & flags[localX][maxY]) == -1) {
					return true;
				}
				if (localOtherX == -size + localX && ~localY >= ~localOtherY && ~maxY <= ~localOtherY && (flags[maxOtherX][localOtherY] & 0x2c0108) == 0) {
					return true;
				}
				if (1 + localX == localOtherX && ~localOtherY <= ~localY && localOtherY <= maxY && ~(flags[localOtherX][localOtherY] & 0x2c0180) == -1) {
					return true;
				}
			}
		} else {
			// One-tile case. Direction 0 with mode 0 accepts the other tile one step lower on the
			// first axis with no check, and its two second-axis neighbours only when the checked
			// tile lacks 0x2c0120 or 0x2c0102.
			if (direction == 0) {
				if (mode == 0) {
					if (localX - 1 == localOtherX && ~localOtherY == ~localY) {
						return true;
					}
					if (localX == localOtherX && ~(localOtherY + 1) == ~localY && ~(0x2c0120 & flags[localOtherX][localY]) == -1) {
						return true;
					}
					if (~localOtherX == ~localX && localY == localOtherY - 1 && (0x2c0102 & flags[localOtherX][localY]) == 0) {
						return true;
					}
				} else if (mode != 1) {
					if (mode != 2) {
						if (mode == 3) {
							if (~localOtherX == ~localX && ~(localOtherY - 1) == ~localY) {
								return true;
							}
							if (localX - 1 == localOtherX && ~localOtherY == ~localY && (0x2c0108 & flags[localOtherX][localY]) == 0) {
								return true;
							}
							if (~localOtherX == ~(1 + localX) && localY == localOtherY && (flags[localOtherX][localY] & 0x2c0180) == 0) {
								return true;
							}
						}
					} else {
						if (~(1 + localX) == ~localOtherX && ~localOtherY == ~localY) {
							return true;
						}
						if (~localOtherX == ~localX && ~localY == ~(1 + localOtherY) && (flags[localOtherX][localY] & 0x2c0120) == 0) {
							return true;
						}
						if (localX == localOtherX && localY == localOtherY - 1 && ~(0x2c0102 & flags[localOtherX][localY]) == -1) {
							return true;
						}
					}
				} else {
					if (localX == localOtherX && ~(1 + localOtherY) == ~localY) {
						return true;
					}
					if (~localOtherX == ~(localX - 1) && localY == localOtherY && ~(flags[localOtherX][localY] & 0x2c0108) == -1) {
						return true;
					}
					if (localOtherX == localX - -1 && ~localY == ~localOtherY && ~(0x2c0180 & flags[localOtherX][localY]) == -1) {
						return true;
					}
				}
			}
			if (direction == 2) {
				if (~mode == -1) {
					if (-1 + localX == localOtherX && localY == localOtherY) {
						return true;
					}
					if (localOtherX == localX && 1 + localOtherY == localY) {
						return true;
					}
					if (localX + 1 == localOtherX && localOtherY == localY && (0x2c0180 & flags[localOtherX][localY]) == 0) {
						return true;
					}
					if (~localOtherX == ~localX && ~(-1 + localOtherY) == ~localY && ~(flags[localOtherX][localY] & 0x2c0102) == -1) {
						return true;
					}
				} else if (~mode != -2) {
					if (~mode != -3) {
						if (~mode == -4) {
							if (localOtherX == -1 + localX && ~localY == ~localOtherY) {
								return true;
							}
							if (~localX == ~localOtherX && localY == localOtherY + 1 && (0x2c0120 & flags[localOtherX][localY]) == 0) {
								return true;
							}
							if (~(1 + localX) == ~localOtherX && localY == localOtherY && (0x2c0180 & flags[localOtherX][localY]) == 0) {
								return true;
							}
							if (localOtherX == localX && localY == -1 + localOtherY) {
								return true;
							}
						}
					} else {
						if (~localOtherX == ~(localX - 1) && localOtherY == localY && ~(flags[localOtherX][localY] & 0x2c0108) == -1) {
							return true;
						}
						if (localX == localOtherX && ~localY == ~(1 + localOtherY) && ~(flags[localOtherX][localY] & 0x2c0120) == -1) {
							return true;
						}
						if (~localOtherX == ~(localX + 1) && ~localOtherY == ~localY) {
							return true;
						}
						if (localX == localOtherX && ~localY == ~(localOtherY - 1)) {
							return true;
						}
					}
				} else {
					if (localX - 1 == localOtherX && localY == localOtherY && (0x2c0108 & flags[localOtherX][localY]) == 0) {
						return true;
					}
					if (~localX == ~localOtherX && ~(1 + localOtherY) == ~localY) {
						return true;
					}
					if (1 + localX == localOtherX && localY == localOtherY) {
						return true;
					}
					if (localX == localOtherX && localY == -1 + localOtherY && ~(0x2c0102 & flags[localOtherX][localY]) == -1) {
						return true;
					}
				}
			}
			// Direction 9 for one tile checks only the plain wall bits 0x20, 2, 8 and 0x80,
			// without the extra 0x2c0100 bits.
			if (~direction == -10) {
				if (~localOtherX == ~localX && ~localY == ~(1 + localOtherY) && ~(0x20 & flags[localOtherX][localY]) == -1) {
					return true;
				}
				if (~localOtherX == ~localX && ~(localOtherY - 1) == ~localY && ~(flags[localOtherX][localY] & 2) == -1) {
					return true;
				}
				if (localX - 1 == localOtherX && localOtherY == localY && ~(flags[localOtherX][localY] & 8) == -1) {
					return true;
				}
				if (localOtherX == localX + 1 && localY == localOtherY && (flags[localOtherX][localY] & 0x80) == 0) {
					return true;
				}
			}
		}
		return false;
	}

}

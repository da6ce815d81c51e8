/*
 * Runs the client login handshake as a state machine, advanced one step per call to runLoginStep.
 * It keeps its state in LoginState.defaultIndex and shares the connection, buffers and retry
 * counters through static holders. Each call runs the current state. It returns early when the
 * socket has too few bytes, and it may fall through into later states in the same call. The
 * instance side is a TextureSource that lazily builds one CubeTexture from six region ids supplied
 * at construction, then returns the cached result on later calls.
 */
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

final class LoginTextureSource extends TextureSource {
	static ClientConfig config = new ClientConfig(13, 7);
	static ObjectPool pool = new ObjectPool();
	static EntityLabelRenderer[] textureDefs;
	static LinkedCache cache = new LinkedCache(3000000, 200);
	/**
	 * Incremented on every createInterface call, including calls that return the cached texture or
	 * null.
	 */
	static int textureCount;
	/**
	 * Counts every runLoginStep call, including calls made while the state is idle.
	 */
	static int loginTicks;
	static int idleCounter = 0;
	private RenderContext renderContext;
	private int secondId;
	private int firstId;
	private int fifthId;
	private int fourthId;
	private int sixthId;
	private int thirdId;
	/**
	 * Built once by createInterface and reused after that; it stays null while any of the six
	 * regions is unavailable.
	 */
	private CubeTexture textureInterface;

	/**
	 * Each state reads only as many bytes as the connection reports available, so a partial
	 * response simply waits for a later call. States 0 and 5 do nothing. An IOException from any
	 * state, including a failed connect task, goes to the retry logic at the end.
	 */
	static final void runLoginStep(byte flag) {
		loginTicks++;
		// The two tests are defaultIndex != 0 and defaultIndex != 5.
		if (~LoginState.defaultIndex != -1 && ~LoginState.defaultIndex != -6) {
			try {
				int delay;
				// The first attempt waits 250 calls before timing out; any retry waits 2000.
				if (RetryState.unusedCounter == 0) {
					delay = 250;
				} else {
					delay = 2000;
				}

				// Equivalent to delay < ++cacheLimit. With delay 250, the 251st increment since
				// the counter was last zeroed trips the timeout: the connection is closed and the
				// machine restarts at state 1.
				if (~delay > ~++ModelLoader2.cacheLimit) {
					if (GameCaches.activeConnection != null) {
						GameCaches.activeConnection.close(false);
						GameCaches.activeConnection = null;
					}

					// True once RetryState.unusedCounter is 3 or more. At that point the attempt
					// is abandoned with display offset -5.
					if (~RetryState.unusedCounter <= -4) {
						LoginState.defaultIndex = 0;
						QuadFace.setDisplayOffset(126, -5);
						return;
					}

					if (ConnectionMode.unusedCalls == 2) {
						LoginState.bufferCacheA.clear((byte) -68);
					} else {
						BufferCacheHolder.bufferCacheB.clear((byte) -68);
					}

					LoginState.defaultIndex = 1;
					ModelLoader2.cacheLimit = 0;
					RetryState.unusedCounter++;
				}

				// State 1 asks the cache selected by ConnectionMode.unusedCalls for a connect
				// task, then waits for it in state 2.
				if (~LoginState.defaultIndex == -2) {
					if (ConnectionMode.unusedCalls == 2) {
						ConnectTaskHolder.connectTask = LoginState.bufferCacheA.request((byte) 100,
								TaskProviderHolder.taskProvider);
					} else {
						ConnectTaskHolder.connectTask = BufferCacheHolder.bufferCacheB.request((byte) -118,
								TaskProviderHolder.taskProvider);
					}

					LoginState.defaultIndex = 2;
				}

				// State 2: Wait for connection to succeed
				if (LoginState.defaultIndex == 2) {
					// A refCount of 2 marks a failed connect and is turned into an IOException so
					// the retry path handles it; any value other than 1 means the task is still
					// pending.
					if (ConnectTaskHolder.connectTask.refCount == 2) {
						throw new IOException();
					}

					if (ConnectTaskHolder.connectTask.refCount != 1) {
						return;
					}

					GameCaches.activeConnection = FontCacheBank.createStream((Socket) (Socket) ConnectTaskHolder.connectTask.value,
							(byte) -80, 7500);
					ConnectTaskHolder.connectTask = null;
					SessionFactoryUtil.resetSession((byte) -43);
					OutgoingEntry sub = SessionFactory.createSession(86);
					// The opening packet carries only the tagA id byte.
					sub.buffer.putByte(PacketTags.tagA.id, 89);
					RenderState2.finishPendingTask(sub, -124);
					MandelbrotOperation.flushOutput((byte) 114);
					LoginState.defaultIndex = 3;
				}

				// State 3: Read initial response byte
				if (~LoginState.defaultIndex == -4) {
					if (!GameCaches.activeConnection.available(1, (byte) -128)) {
						return;
					}

					GameCaches.activeConnection.read(0, 1,
							LoginBufferHolder.loginBuffer.data, false);
					// Zero lets the handshake continue. Any other value is shown through
					// setDisplayOffset and ends the attempt without a retry.
					int code = LoginBufferHolder.loginBuffer.data[0] & 0xff;

					if (code != 0) {
						LoginState.defaultIndex = 0;
						QuadFace.setDisplayOffset(124, code);
						GameCaches.activeConnection.close(false);
						GameCaches.activeConnection = null;
						CacheResetter.resetCaches((byte) -109);
						return;
					}

					// RSA-encrypted block carrying the cipher seeds
					LoginBufferHolder.loginBuffer.position = 0;
					Buffer sub = new Buffer(518);
					int[] seeds = new int[4];
					SecureRandom random = new SecureRandom();
					// Each seed is a random double scaled to just under 100,000,000 and truncated,
					// so it lies in 0 to 99,999,998.
					seeds[0] = (int) (random.nextDouble() * 9.9999999E7D);
					seeds[2] = (int) (9.9999999E7D * random.nextDouble());
					seeds[1] = (int) (9.9999999E7D * random.nextDouble());
					seeds[3] = (int) (random.nextDouble() * 9.9999999E7D);
					// The block holds the byte 10, the four seeds, a zero long, the game version
					// string and the two session longs, and is then RSA-encrypted with the modulus
					// and public exponent.
					sub.putByte(10, -69);
					sub.putIntBE(seeds[0], -120);
					sub.putIntBE(seeds[1], -123);
					sub.putIntBE(seeds[2], -123);
					sub.putIntBE(seeds[3], -116);
					sub.putLong(90, 0L);
					sub.putString(ClientUtilStrings.gameVersion, -30452);
					sub.putLong(126, FontCacheBank.sessionLongA);
					sub.putLong(71, TerrainTileRenderer.sessionLongB);
					sub.putRsaEncrypted(RsaKeys.rsaModulus, 7746,
							ConfigLoader2.publicExponent);

					SessionFactoryUtil.resetSession((byte) -43);
					OutgoingEntry sub1 = SessionFactory.createSession(54);
					CipheredBuffer buf = sub1.buffer;

					// Two request layouts are used, chosen by ConnectionMode.unusedCalls; the
					// first also picks its tag from TextureSourceCounter.pendingCount.
					if (ConnectionMode.unusedCalls == 2) {
						if (TextureSourceCounter.pendingCount == 13) {
							buf.putByte(PacketTags.tagB.id, 34);
						} else {
							buf.putByte(PacketTags.tagC.id, -89);
						}

						buf.putShort(0, (byte) 122);
						// The zero short written just before marks where the length goes; the
						// count later passed to putShortBackward is the number of bytes written
						// since this position.
						int posStart = buf.position;
						buf.putIntBE(636, -127);
						buf.putBytes(sub.position, (byte) 102, 0, sub.data);
						// Everything from posEnd onward lies in the span given to encipherInts;
						// the int 636 and the RSA block before it are outside that span.
						int posEnd = buf.position;
						buf.putString(LoginCredentials.userName, -30452);
						buf.putByte(ClientState.config.index, -72);
						buf.putByte(PlatformInfo.platformCode((byte) 23), -122);
						buf.putShort(LoginValues.loginFlagA, (byte) 118);
						buf.putShort(LoginExtras.loginFlagB, (byte) 120);
						buf.putByte(SettingsHolder.settings.slot1Setting
								.getLevelValue((byte) -120), 62);

						TheoraStreamDecoder.writeStreamHeader(24880, buf);
						buf.putString(SessionInfo.sessionName, -30452);
						buf.putIntBE(ClientState.revision, -120);

						Buffer blob =
								SettingsHolder.settings.encode((byte) -81);

						// The settings blob is preceded by a one-byte length taken from
						// blob.position.
						buf.putByte(blob.position, -89);
						buf.putBytes(blob.position, (byte) 118, 0, blob.data);
						BitBuffer.pendingFlag = true;
						Buffer blob2 =
								new Buffer(StoreHolder.blockStore.getEncodedLength(false));

						// The block store is sized by getEncodedLength and written as its whole
						// data array, with no length prefix.
						StoreHolder.blockStore.writeTo(2926, blob2);
						buf.putBytes(blob2.data.length, (byte) 82, 0,
								blob2.data);
						buf.putShort(ClientCounters.zeroCounter, (byte) 124);
						buf.putLong(93, SeedHolder.clientSeed);
						// A presence byte (1 or 0) tells the reader whether the optional string
						// follows.
						buf.putByte(ConnectionMode.extraString != null ? 1 : 0, 108);

						if (ConnectionMode.extraString != null) {
							buf.putString(ConnectionMode.extraString, -30452);
						}

						buf.putByte(!NoiseOperation.isKnownName((byte) -118,
								"jagtheora") ? 0 : 1, 79);
						ClientUtil.writeSettings(buf, -116);
						buf.encipherInts(posEnd, seeds, (byte) 94,
								buf.position);
						// Example: if 40 bytes were written after posStart, the value given here
						// is 40.
						buf.putShortBackward(-posStart + buf.position, 116);
					} else {
						buf.putByte(PacketTags.tagD.id, 61);
						buf.putShort(0, (byte) 112);
						int posStart = buf.position;
						buf.putIntBE(636, -127);
						buf.putBytes(sub.position, (byte) -124, 0, sub.data);
						int posEnd = buf.position;
						buf.putString(LoginCredentials.userName, -30452);
						buf.putByte(
								ClientState.config.index, 93);
						buf.putByte(ClientFlags.clientFlag, 67);
						TheoraStreamDecoder.writeStreamHeader(24880, buf);
						buf.putString(SessionInfo.sessionName, -30452);
						buf.putIntBE(ClientState.revision, -127);
						ClientUtil.writeSettings(buf, -102);
						buf.encipherInts(posEnd, seeds, (byte) 94,
								buf.position);
						buf.putShortBackward(-posStart + buf.position, 125);
					}

					RenderState2.finishPendingTask(sub1, -93);
					MandelbrotOperation.flushOutput((byte) 111);
					// The outgoing cipher is built from the unmodified seeds and kept in
					// SessionState.current, which state 6 attaches to later packets.
					SessionState.current = new StreamCipher(seeds);
					
					// offset the seeds for the incoming cipher
					for (int k = 0; k < 4; k++) {
						seeds[k] += 50;
					}

					LoginBufferHolder.loginBuffer.initCipher((byte) 127, seeds);
					LoginState.defaultIndex = 4;
				}

				// After initial login request was sent
				if (~LoginState.defaultIndex == -5) {
					if (!GameCaches.activeConnection.available(1, (byte) -127)) {
						return;
					}

					GameCaches.activeConnection.read(0, 1,
							LoginBufferHolder.loginBuffer.data, false);
					// The codes handled here are 21 (state 7), 29 (state 13), 1 (park in state 5
					// with a message), 2 (state 8) and 15 (state 14). Code 23 retries while fewer
					// than 3 retries have been made; any other code fails.
					int code = 0xff & LoginBufferHolder.loginBuffer.data[0];

					if (code == 21) {
						LoginState.defaultIndex = 7;
					} else if (code == 29) {
						LoginState.defaultIndex = 13;
					} else {
						if (~code == -2) {
							LoginState.defaultIndex = 5;
							QuadFace.setDisplayOffset(124, code);
							return;
						}

						if (code == 2) {
							LoginState.defaultIndex = 8;
						} else {
							if (~code != -16) {
								if (~code == -24 && RetryState.unusedCounter < 3) {
									LoginState.defaultIndex = 1;
									RetryState.unusedCounter++;
									ModelLoader2.cacheLimit = 0;
									GameCaches.activeConnection.close(false);
									GameCaches.activeConnection = null;
									return;
								}

								LoginState.defaultIndex = 0;
								QuadFace.setDisplayOffset(126, code);
								GameCaches.activeConnection.close(false);
								GameCaches.activeConnection = null;
								CacheResetter.resetCaches((byte) -117);
								return;
							}

							LoginState.defaultIndex = 14;
							// Setting -2 marks that state 14 has not yet read its two-byte payload
							// size.
							BitMasks.pendingSize = -2;
						}
					}
				}

				if (LoginState.defaultIndex == 6) {
					SessionFactoryUtil.resetSession((byte) -43);
					OutgoingEntry sub = SessionFactory.createSession(-128);
					CipheredBuffer buf = sub.buffer;
					buf.setCipher((byte) -103, SessionState.current);
					buf.writeCipheredByte((byte) 75, PacketTags.tagE.id);
					RenderState2.finishPendingTask(sub, -82);
					MandelbrotOperation.flushOutput((byte) 114);
					LoginState.defaultIndex = 4;
				} else if (~LoginState.defaultIndex == -8) {
					if (GameCaches.activeConnection.available(1, (byte) -128)) {
						GameCaches.activeConnection.read(0, 1,
								LoginBufferHolder.loginBuffer.data, false);
						int code = LoginBufferHolder.loginBuffer.data[0] & 0xff;
						LoginState.defaultIndex = 0;
						// Example: a code of 2 gives 60 * 5 = 300.
						SceneUtil.unusedCount = 60 * (3 + code);
						QuadFace.setDisplayOffset(108, 21);
						GameCaches.activeConnection.close(false);
						GameCaches.activeConnection = null;
						CacheResetter.resetCaches((byte) -103);
					}
				} else if (LoginState.defaultIndex == 13) {
					if (GameCaches.activeConnection.available(1, (byte) -128)) {
						GameCaches.activeConnection.read(0, 1,
								LoginBufferHolder.loginBuffer.data, false);
						LenderIndex.lastIndex = 0xff & LoginBufferHolder.loginBuffer.data[0];
						LoginState.defaultIndex = 0;
						QuadFace.setDisplayOffset(108, 29);
						GameCaches.activeConnection.close(false);
						GameCaches.activeConnection = null;
						CacheResetter.resetCaches((byte) -102);
					}
				} else if (LoginState.defaultIndex == 8) {
					if (GameCaches.activeConnection.available(1, (byte) -128)) {
						GameCaches.activeConnection.read(0, 1,
								LoginBufferHolder.loginBuffer.data, false);
						LoginState.defaultIndex = 9;
						// This byte gives the size of the block that state 9 reads in one piece.
						LengthHolder.pendingLength = LoginBufferHolder.loginBuffer.data[0] & 0xff;
					}
				} else {
					if (LoginState.defaultIndex == 9) {
						CipheredBuffer loginBuffer = LoginBufferHolder.loginBuffer;

						// The layout is chosen by the same ConnectionMode.unusedCalls test used
						// when the request was built. Fields are read strictly in order, so
						// changing any read shifts every field after it.
						if (~ConnectionMode.unusedCalls != -3) {
							if (!GameCaches.activeConnection.available(LengthHolder.pendingLength, (byte) -127)) {
								return;
							}

							GameCaches.activeConnection.read(0, LengthHolder.pendingLength,
									loginBuffer.data, false);
							loginBuffer.position = 0;
							FrameCounterHolder.frameCounter = loginBuffer.getUnsignedByte(255);
							CachedState.cachedState = loginBuffer.getUnsignedByte(255);
							// Each of these flags is true only when its byte equals 1.
							MapRegionLoader.autoFlagA =
									~loginBuffer.getUnsignedByte(255) == -2;
							ArchiveRegistry.autoFlagB =
									~loginBuffer.getUnsignedByte(255) == -2;
							LoginFlagHolder.hasLoginFlag =
									~loginBuffer.getUnsignedByte(255) == -2;
							FlagValueHolder.lastFlag =
									loginBuffer.getShort((byte) -80);
							// True when lastFlag is greater than zero.
							ZapState.zapFlag =
									~FlagValueHolder.lastFlag < -1;
							SpawnState.spawnCount = loginBuffer.getUnsignedShort(false);
							ExtraValues.extraA = loginBuffer.getUnsignedShort(false);
							ResetStamp.resetStamp = loginBuffer.getUnsignedShort(false);
							LoginOptions.cacheIndex = loginBuffer.getInt((byte) 119);
							RenderUtil.fileRequest =
									TaskProviderHolder.taskProvider.requestFile(LoginOptions.cacheIndex, 0);
							ModelLoader2.loadCount = loginBuffer.getUnsignedByte(255);
							LoadFlags.loadFlagA = loginBuffer.getUnsignedShort(false);
							ExtraLoadFlags.loadFlagC = loginBuffer.getUnsignedShort(false);
							DisplayList.lowMemory =
									loginBuffer.getUnsignedByte(255) == 1;

							Player localPlayerA = LocalPlayerHolder.localPlayer;
							Player localPlayerB = LocalPlayerHolder.localPlayer;
							String s1 = loginBuffer.getVersionedString(84);
							SceneState.currentName = s1;
							localPlayerB.displayName = s1;
							localPlayerA.displayName = s1;

							SynthEnvelope.unusedCount = loginBuffer.getUnsignedByte(255);
							ChainNode.chainId = loginBuffer.getInt((byte) 127);
							SceneUtil.sceneBuffer = new BufferCache();
							SceneUtil.sceneBuffer.slot = loginBuffer.getUnsignedShort(false);
							// The unsigned value 65535 stands for "no slot" and is stored as -1.
							if (~SceneUtil.sceneBuffer.slot == -65536) {
								SceneUtil.sceneBuffer.slot = -1;
							}

							SceneUtil.sceneBuffer.nameValue =
									loginBuffer.getVersionedString(87);
							if (ClientState.mode != RenderHandle.liveChannel) {
								// This equals 40000 + slot. Example: slot 5 gives limitA 40005 and
								// limitB 50005; when the mode is the live channel, neither limit
								// is set here.
								SceneUtil.sceneBuffer.limitA = 40000 - -SceneUtil.sceneBuffer.slot;
								SceneUtil.sceneBuffer.limitB = SceneUtil.sceneBuffer.slot + 50000;
							}

							// Pending work is flushed only outside the live channel, and only when
							// bufferCacheA reports ready for either buffer.
							if (ClientState.mode != RenderHandle.liveChannel
									&& (LoginState.bufferCacheA.isReady(true,
									BufferHolder.buffer)
									|| LoginState.bufferCacheA.isReady(true,
									ClientState.bufferAlt))) {
								PendingFlusher.flushPending((byte) -21);
							}
						} else {
							if (!GameCaches.activeConnection.available(LengthHolder.pendingLength, (byte) -127)) {
								return;
							}

							GameCaches.activeConnection.read(0, LengthHolder.pendingLength,
									loginBuffer.data, false);
							loginBuffer.position = 0;
							FrameCounterHolder.frameCounter =
									loginBuffer.getUnsignedByte(255);
							CachedState.cachedState =
									loginBuffer.getUnsignedByte(255);
							MapRegionLoader.autoFlagA =
									~loginBuffer.getUnsignedByte(255) == -2;
							ArchiveRegistry.autoFlagB =
									~loginBuffer.getUnsignedByte(255) == -2;
							LoginFlagHolder.hasLoginFlag =
									loginBuffer.getUnsignedByte(255) == 1;
							LobbyFlags.flagB =
									loginBuffer.getUnsignedByte(255) == 1;
							Session.localPlayerIndex = loginBuffer.getUnsignedShort(false);
							ZapState.zapFlag =
									~loginBuffer.getUnsignedByte(255) == -2;
							LoadFlags.loadFlagB =
									loginBuffer.getMediumSigned((byte) 124);
							UnzapHolder.unzapFlag =
									~loginBuffer.getUnsignedByte(255) == -2;
							// The same unzap flag is pushed to the state updater, the location
							// cache and the reload target.
							StateUpdaterHolder.stateUpdater.update(0,
									UnzapHolder.unzapFlag);
							LocationCacheHolder.locationCache.setLowDetail(UnzapHolder.unzapFlag, 0);
							ReloadTargetHolder.reloadTarget.reload(
									UnzapHolder.unzapFlag, 1695);
						}

						// The condition reads as (autoFlagA and not hasLoginFlag) or zapFlag.
						if (MapRegionLoader.autoFlagA && !LoginFlagHolder.hasLoginFlag
								|| ZapState.zapFlag) {
							try {
								JsBridge.callJs(-13481, "zap",
										ModelData.applet);
							} catch (Throwable e) {
								// If the zap call throws, a blank document relative to the code
								// base may be opened instead, when showBlankDoc is set; a failure
								// there is ignored as well.
								if (LoginOptions.showBlankDoc) {
									try {
										ModelData.applet.getAppletContext()
												.showDocument(new URL(ModelData.applet.getCodeBase(),
														"blank.ws"), "tbi");
									} catch (Exception e1) {
										;
									}
								}
							}
						} else {
							try {
								JsBridge.callJs(-13481, "unzap",
										ModelData.applet);
							} catch (Throwable e) {
								;
							}
						}

						if (ClientState.mode == RenderHandle.liveChannel) {
							try {
								JsBridge.callJs(-13481, "loggedin",
										ModelData.applet);
							} catch (Throwable e) {
								;
							}
						}

						// Only layouts with ConnectionMode.unusedCalls equal to 2 go on to read
						// the extra packet in states 11, 12 and 10; the others finish the login
						// here.
						if (ConnectionMode.unusedCalls != 2) {
							LoginState.defaultIndex = 0;
							QuadFace.setDisplayOffset(104, 2);
							LoginReset.clearState((byte) -115);
							MenuOpener.open(7, (byte) -54);
							BufferState.currentBuffer = null;
							return;
						}

						LoginState.defaultIndex = 11;
					}
					// These states are plain ifs rather than else-ifs, so states 9, 11, 12 and 10
					// can all run in one call when enough bytes have arrived.
					if (LoginState.defaultIndex == 11) {
						if (!GameCaches.activeConnection.available(3, (byte) -127)) {
							return;
						}

						GameCaches.activeConnection.read(0, 3,
								LoginBufferHolder.loginBuffer.data, false);
						LoginState.defaultIndex = 12;
					}
					if (LoginState.defaultIndex == 12) {
						CipheredBuffer loginBuffer = LoginBufferHolder.loginBuffer;
						loginBuffer.position = 0;
						// Position was reset to 0, so the header is read from its first byte. When
						// checkNextByte is true, the header is 4 bytes and the extra byte is
						// stored at offset 3 before the varint is decoded.
						if (loginBuffer.checkNextByte((byte) 77)) {
							if (!GameCaches.activeConnection.available(1, (byte) -127)) {
								return;
							}
							GameCaches.activeConnection.read(3, 1,
									loginBuffer.data, false);
						}

						// The varint selects one of the buffers from WorkerState.getBuffers(2),
						// and the unsigned short that follows is the payload size for state 10.
						BufferState.currentBuffer =
								WorkerState.getBuffers(2)[loginBuffer.readVarInt(1526808035)];
						BitMasks.pendingSize = loginBuffer.getUnsignedShort(false);
						LoginState.defaultIndex = 10;
					}
					if (LoginState.defaultIndex == 10) {
						// The whole payload must be available before anything is decoded, so a
						// partial payload waits for a later call.
						if (GameCaches.activeConnection.available(BitMasks.pendingSize, (byte) -128)) {
							GameCaches.activeConnection.read(0, BitMasks.pendingSize,
									LoginBufferHolder.loginBuffer.data, false);
							LoginBufferHolder.loginBuffer.position = 0;
							LoginState.defaultIndex = 0;
							int size = BitMasks.pendingSize;
							QuadFace.setDisplayOffset(93, 2);
							DisplayList.resetState(-113);
							LoginPayload.decode(LoginBufferHolder.loginBuffer, 28960);
							// The region readers read the packet where the decoder stopped: the login
							// buffer is the incoming packet buffer, the announced size its size.
							Actor.inBuffer = LoginBufferHolder.loginBuffer;
							BitMasks.packetSize = size;
							RenderState2.lastValue = -1;
							// Which region loader runs depends on whether the selected buffer is
							// DefaultLayers.bitBuffer.
							if (BufferState.currentBuffer != DefaultLayers.bitBuffer) {
								OverlayType.loadMapRegions(0);
							} else {
								ShapeRasterizer.loadRegionFiles(-114);
							}

							// Equivalent to position != size. Decoding and region loading together
							// must consume exactly the announced bytes, or the login fails with
							// this exception.
							if (~LoginBufferHolder.loginBuffer.position != ~size) {
								throw new RuntimeException("lswp pos:"
										+ LoginBufferHolder.loginBuffer.position + " psize:"
										+ size);
							}

							BufferState.currentBuffer = null;
						}
					} else if (~LoginState.defaultIndex == -15) {
						// A size of -2 means the two-byte size has not been read yet. Once it is
						// stored, later calls skip straight to waiting for the payload.
						if (BitMasks.pendingSize == -2) {
							if (!GameCaches.activeConnection.available(2, (byte) -128)) {
								return;
							}

							GameCaches.activeConnection.read(0, 2,
									LoginBufferHolder.loginBuffer.data, false);
							LoginBufferHolder.loginBuffer.position = 0;
							BitMasks.pendingSize = LoginBufferHolder.loginBuffer.getUnsignedShort(false);
						}

						if (GameCaches.activeConnection.available(BitMasks.pendingSize, (byte) -128)) {
							GameCaches.activeConnection.read(0, BitMasks.pendingSize,
									LoginBufferHolder.loginBuffer.data, false);
							LoginBufferHolder.loginBuffer.position = 0;
							LoginState.defaultIndex = 0;
							int size = BitMasks.pendingSize;
							QuadFace.setDisplayOffset(90, 15);
							LoginReset.clearState((byte) -115);
							LoginPayload.decode(LoginBufferHolder.loginBuffer, 28960);
							if (size != LoginBufferHolder.loginBuffer.position) {
								throw new RuntimeException("lswpr pos:"
										+ LoginBufferHolder.loginBuffer.position + " psize:"
										+ size);
							}

							BufferState.currentBuffer = null;
						}
					} else if (flag > -116) {
						cache = null;
					}
				}
			} catch (IOException e) {
				// Any I/O failure drops the connection. While fewer than 3 retries have been made,
				// the selected cache is cleared and the machine restarts at state 1 with a fresh
				// timeout.
				if (GameCaches.activeConnection != null) {
					GameCaches.activeConnection.close(false);
					GameCaches.activeConnection = null;
				}

				if (RetryState.unusedCounter < 3) {
					if (~ConnectionMode.unusedCalls != -3) {
						BufferCacheHolder.bufferCacheB.clear((byte) -68);
					} else {
						LoginState.bufferCacheA.clear((byte) -68);
					}

					ModelLoader2.cacheLimit = 0;
					LoginState.defaultIndex = 1;
					RetryState.unusedCounter++;
				} else {
					// After three retries the attempt ends with display offset -4.
					LoginState.defaultIndex = 0;
					QuadFace.setDisplayOffset(111, -4);
					CacheResetter.resetCaches((byte) -117);
				}
			}

		}
	}

	/**
	 * The texture definitions, config and cache are always cleared; the pool is cleared only when
	 * b is 102.
	 */
	public static void releaseCaches(byte b) {
		textureDefs = null;
		config = null;
		cache = null;
		if (b == 102) {
			pool = null;
		}
	}

	LoginTextureSource(RenderContext renderContext, int firstId, int secondId, int thirdId, int fourthId, int fifthId, int sixthId) {
		this.thirdId = thirdId;
		this.fifthId = fifthId;
		this.secondId = secondId;
		this.fourthId = fourthId;
		this.sixthId = sixthId;
		this.firstId = firstId;
		this.renderContext = renderContext;
	}

	@Override
	final CubeTexture createInterface(boolean returnResult) {
		textureCount++;
		if (textureInterface == null) {
			ScratchState.scratchIds[3] = fourthId;
			ScratchState.scratchIds[2] = thirdId;
			ScratchState.scratchIds[1] = secondId;
			ScratchState.scratchIds[5] = sixthId;
			DataProvider dataProvider = renderContext.dataProvider;
			ScratchState.scratchIds[0] = firstId;
			ScratchState.scratchIds[4] = fifthId;
			boolean hasFlag = false;
			int maxSize = 0;
			// The test ~index > -7 means index < 6, covering all six ids.
			for (int index = 0; ~index > -7; index++) {
				if (!dataProvider.hasRegion(ScratchState.scratchIds[index], -9396))
					return null;
				EntityLabelRenderer label = dataProvider.getRegion(9559, ScratchState.scratchIds[index]);
				// The largest size across the six regions wins, so a single region that is not
				// high detail raises maxSize to 128; if all six are high detail, maxSize is 64.
				int size = label.highDetail ? 64 : 128;
				if (~maxSize > ~size)
					maxSize = size;
				// True when levelByte is greater than zero for any of the six regions.
				if (~label.levelByte < -1)
					hasFlag = true;
			}
			for (int index = 0; ~index > -7; index++) {
				// Every region is read at the same maxSize, even regions whose own size is
				// smaller.
				ShapeRasterizer.intTables[index] =
						dataProvider.readRegionIds(false, 1.0F, maxSize,
								ScratchState.scratchIds[index], -11288, maxSize);
			}
			textureInterface =
					renderContext.createTextureInterface(maxSize,
							false, ShapeRasterizer.intTables, hasFlag);
		}
		if (!returnResult)
			return null;
		return textureInterface;
	}
}

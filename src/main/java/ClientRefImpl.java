import java.awt.Canvas;
import java.awt.Rectangle;

final class ClientRefImpl extends ClientRef {
    static BitBuffer bitBuffer = new BitBuffer(60, 4);
    static int charMapCalls = 0;
    static int readUpdateBlockCalls = 0;
    static int createRendererCalls = 0;
    static int getCachedEntryCalls = 0;
    static int charMapMode = 0;
    public static int baseOffset = 0;
    static int refreshMode = 2;
    static int markDirtyRegionCalls = 0;
    static int nextIdCounterCalls = 0;
    static int resetViewCalls = 0;
    static int maxSize = 1400;
    static short[] shortCache = new short[256];
    int pendingIndex = -1;
    int pendingValue;
    String nameText;
    String labelText;
    // Reads one player's update block; each bit in flags selects a section to decode.
    static final void readUpdateBlock(int flags, Player player, byte mode, int slot, Buffer buffer) {
        try {
            readUpdateBlockCalls++;
            // Stays -1 when the 0x200 section is absent, which makes the pending-position step at
            // the end fall back to the stored movement type.
            byte facing = -1;
            // ~x != -1 is the same test as x != 0. Sections are read from the buffer in this fixed
            // order, so reordering them misreads every later field.
            if (~(flags & 0x200) != -1) {
                facing = buffer.getByteNegate((byte) -102);
            }

            if ((flags & 0x8000) != 0) {
                player.statusFlag = buffer.getUnsignedByteAdd128((byte) 123) == 1;
            }

            if ((flags & 0x80) != 0) {
                MovementTypes.permanentTypes[slot] = buffer.getByteNegated(false);
            }

            if (~(flags & 8) != -1) {
                int count = buffer.getUnsignedByteNegated((byte) -73);
                // ~count < -1 means count > 0, so a zero count reads nothing more.
                if (~count < -1) {
                    for (int j = 0; count > j; j++) {
                        int groupId = -1;
                        int typeId = -1;
                        int extra = -1;
                        int value = buffer.getUnsignedSmart(-32768);
                        // 32767 escapes to four more smarts: the real value, then type, group and
                        // extra.
                        if (value == 32767) {
                            value = buffer.getUnsignedSmart(-32768);
                            typeId = buffer.getUnsignedSmart(-32768);
                            groupId = buffer.getUnsignedSmart(-32768);
                            extra = buffer.getUnsignedSmart(-32768);
                        } else if (~value != -32767) {
                            typeId = buffer.getUnsignedSmart(-32768);
                        } else {
                            // Reached for value 32766 (~value == -32767): there is no value and no
                            // type is read, so both stay -1.
                            value = -1;
                        }

                        // These two fields follow every hit, whichever branch ran above.
                        int second = buffer.getUnsignedSmart(-32768);
                        int third = buffer.getUnsignedByteNegated((byte) -73);
                        player.addHit(typeId, baseOffset, second, value, extra, third, groupId, (byte) -103);
                    }
                }
            }

            if ((flags & 0x400) != 0) {
                // A size of 0 still calls updateAnimFrames, with empty arrays.
                int size = buffer.getUnsignedByte(255);
                int[] keys = new int[size];
                int[] values = new int[size];
                int[] weights = new int[size];

                for (int j = 0; size > j; j++) {
                    int shortValue = buffer.getShortA(true);
                    // The unsigned 65535 is the no-id marker and becomes -1.
                    if (shortValue == 65535) {
                        shortValue = -1;
                    }

                    keys[j] = shortValue;
                    values[j] = buffer.getUnsignedByteNegated((byte) -73);
                    weights[j] = buffer.getShortA(true);
                }

                FloatModelTransform.updateAnimFrames(weights, 0, values, player, keys);
            }

            // Any mode other than -11 also marks a fixed screen region dirty.
            if (mode != -11) {
                markDirtyRegion(84, -64, -73, 77, (byte) 32);
            }

            if ((0x100 & flags) != 0) {
                int packedShort = buffer.getUnsignedShort(false);
                player.barDelay = buffer.getByteNegatedUnsigned((byte) -74);
                player.barStyle = buffer.getUnsignedByteNegated((byte) -73);
                // The top bit is the reversed flag and the low 15 bits are the duration, so 0x8064
                // gives reversed with duration 100.
                player.barReversed = (packedShort & 0x8000) != 0;
                player.barDuration = packedShort & 0x7fff;
                // a - -b is a + b: the bar ends at baseOffset + delay + duration.
                player.barEndCycle = player.barDuration + (baseOffset - -player.barDelay);
            }

            if (~(0x10 & flags) != -1) {
                int shortId = buffer.getShortLE128(18726);
                int packedInt = buffer.getIntRotated(-17320);
                // ~shortId == -65536 means shortId == 65535, the no-id marker.
                if (~shortId == -65536) {
                    shortId = -1;
                }

                int packed = buffer.getUnsignedByte(mode ^ 0xffffff0a);
                int low = packed & 7;
                // Java uses only the low five bits of a shift distance, so this shifts by 3. Bits
                // 0-2 give low and bits 3-6 give high, with 15 meaning -1. For example, 0x7B gives
                // low 3 and high -1.
                int high = packed >> -565599709 & 15;
                if (high == 15) {
                    high = -1;
                }

                player.addSpotAnim(packedInt, high, false, (byte) 36, shortId, low);
            }

            if (~(0x4000 & flags) != -1) {
                // The text must be non-empty: charAt(0) below throws on an empty string, and the
                // catch wraps it.
                player.overheadText = buffer.getJString(-1);
                // A leading '~' is stripped and the text is always posted to chat.
                if (player.overheadText.charAt(0) == 126) {
                    player.overheadText = player.overheadText.substring(1);
                    ArrayUtils.invokeChecked((byte) -128, player.accountName, player.getName((byte) 86, false), 2,
                            player.getDisplayName(117, true), 0, player.overheadText);
                } else if (player == LocalPlayerHolder.localPlayer) {
                    ArrayUtils.invokeChecked((byte) -127, player.accountName, player.getName((byte) 120, false), 2,
                            player.getDisplayName(116, true), 0, player.overheadText);
                }

                // Every new text restarts its display at 150 cycles, with default colour and
                // effect.
                player.textCycles = 150;
                player.textColor = 0;
                player.textEffect = 0;
            }

            if ((flags & 0x20000) != 0) {
                // What the player says: packed with the chat codec, shown over the player as the
                // text above and entered in the chat log (EntryLog.recentEntries, which nothing draws).
                player.overheadText = MandelbrotOperation.readName((byte) 0, buffer);
                ArrayUtils.invokeChecked((byte) -127, player.accountName, player.getName((byte) 120, false), 2,
                        player.getDisplayName(116, true), 0, player.overheadText);
                player.textCycles = 150;
                player.textColor = 0;
                player.textEffect = 0;
            }

            if (~(flags & 2) != -1) {
                int count = buffer.getUnsignedByteNegated((byte) -73);
                byte[] data = new byte[count];
                Buffer buffer2 = new Buffer(data);
                // The bytes are copied into their own buffer, kept per slot in AppearanceCache,
                // and decoded from that copy.
                buffer.getBytesNegated(false, data, 0, count);
                AppearanceCache.buffers[slot] = buffer2;
                player.readUpdate((byte) -40, buffer2);
            }

            if ((4 & flags) != 0) {
                int shortValue = buffer.getShortA(true);
                if (shortValue == 65535) {
                    shortValue = -1;
                }

                player.facingEntity = shortValue;
            }

            if ((0x2000 & flags) != 0) {
                player.moveStartX = buffer.getByteNegate((byte) -102);
                player.moveStartY = buffer.getByte(8);
                player.moveEndX = buffer.getByteNegate((byte) -102);
                player.moveEndY = buffer.getByteAdd128(mode - 117);
                // Cycles arrive relative to baseOffset; subtracting the negation adds it.
                player.moveStartCycle = buffer.getUnsignedShort(false) - -baseOffset;
                player.moveEndCycle = buffer.getUnsignedShort(false) - -baseOffset;
                player.moveDirection = buffer.getByteNegatedUnsigned((byte) -65);
                player.moveStep = 0;
                // Offsets are relative to the path head when no position is pending, which trims
                // the path to 1. Otherwise they are relative to the pending target, which empties
                // the path.
                if (!player.positionPending) {
                    player.moveStartX += player.pathX[0];
                    player.pathLength = 1;
                    player.moveEndY += player.pathY[0];
                    player.moveStartY += player.pathY[0];
                    player.moveEndX += player.pathX[0];
                } else {
                    player.moveStartY += player.targetY;
                    player.moveEndY += player.targetY;
                    player.moveStartX += player.targetX;
                    player.pathLength = 0;
                    player.moveEndX += player.targetX;
                }
            }

            if ((flags & 0x40) != 0) {
                player.emoteId = buffer.getShortA(true);
                // The emote starts at once only with an empty path; otherwise emoteId stays set.
                // Forced movement above can have just emptied the path, so that section must stay
                // before this one.
                if (player.pathLength == 0) {
                    player.setOrientation(-122, player.emoteId, false);
                    player.emoteId = -1;
                }
            }

            if ((flags & 0x40000) != 0) {
                int size = buffer.getUnsignedByte(255);
                int[] keys = new int[size];
                int[] values = new int[size];

                // ~j > ~size means j < size.
                for (int j = 0; ~j > ~size; j++) {
                    int packedShort = buffer.getUnsignedShort(false);
                    // Both top bits set (0xC000) mark a wide key. A second short is joined with
                    // this one shifted up 16, since the low five bits of the shift distance are
                    // 16.
                    if (~(packedShort & 49152) == -49153) {
                        keys[j] = BitUtil.or(buffer.getShortLE128(18726), packedShort << 1777079728);
                    } else {
                        keys[j] = packedShort;
                    }

                    values[j] = buffer.getUnsignedShort(false);
                }

                player.setOverrides(values, keys, -110);
            }

            if ((flags & 0x800) != 0) {
                int shortId = buffer.getShortLE128(18726);
                int intValue = buffer.getIntLE2(mode - 15178);
                if (shortId == 65535) {
                    shortId = -1;
                }

                int packedByte = buffer.getUnsignedByteNegated((byte) -73);
                int low = 7 & packedByte;
                int high = packedByte >> 1228764099 & 15;
                if (high == 15) {
                    high = -1;
                }

                player.addSpotAnim(intValue, high, true, (byte) 36, shortId, low);
            }

            if ((1 & flags) != 0) {
                int[] ids = new int[4];

                // ~j > -5 means j < 4, so exactly four ids are read.
                for (int j = 0; ~j > -5; j++) {
                    ids[j] = buffer.getShortA(true);
                    if (ids[j] == 65535) {
                        ids[j] = -1;
                    }
                }

                Animations.play(2, ids, player, buffer.getUnsignedByte(255));
            }

            if (~(0x10000 & flags) != -1) {
                player.tintHue = buffer.getByte(8);
                player.tintSaturation = buffer.getByteNegated(false);
                player.tintLightness = buffer.getByteNegated(false);
                // Read unsigned and then narrowed, so 128-255 become negative bytes.
                player.tintAlpha = (byte) buffer.getUnsignedByte(255);
                player.tintStart = baseOffset - -buffer.getUnsignedShort(false);
                // The end cycle is little-endian, unlike the start.
                player.tintEnd = baseOffset + buffer.getUnsignedShortLE(false);
            }

            if (player.positionPending) {
                // 127 means a teleport; otherwise use this update's movement type or the stored one.
                if (~facing == -128) {
                    player.teleportTo(player.targetY, player.targetX, (byte) 7);
                } else {
                    byte dir;
                    // ~facing != 0 means facing != -1, that is, the 0x200 section was present.
                    if (~facing != 0) {
                        dir = facing;
                    } else {
                        dir = MovementTypes.permanentTypes[slot];
                    }

                    ClientRef.applyMovementType(dir, player, -108);
                    player.setDestination(96, player.targetY, dir, player.targetX);
                }
            }
        } catch (RuntimeException e) {
            // Arguments are logged as values, and objects only as null or {...}.
            throw ErrorReporter.wrap(e, "jaa.N(" + flags + ',' + (player != null ? "{...}" : "null") + ',' + mode + ',' + slot + ','
                    + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    final ArrayUtils getCachedEntry(int key) {
        // Any key other than -30874 returns null and is not counted.
        if (key != -30874) {
            return null;
        } else {
            getCachedEntryCalls++;
            return SharedTables.entries[entryIndex];
        }
    }

    // Maps separators to '_' and accented letters to their plain lowercase form.
    static final char foldAccent(char ch, byte flag) {
        // Any other flag also overwrites charMapMode; the result never depends on flag.
        if (flag != -86) {
            charMapMode = -67;
        }

        charMapCalls++;
        char letter = ch;
        // Space, 160, '_' and '-' become '_', while '[', ']' and '#' are kept. Code points 192-196
        // and 224-228 fold to 'a', 200-203/232-235 to 'e', 205-207/237-239 to 'i', 210-214/242-246
        // to 'o', 217-220/249-252 to 'u', 199/231 to 'c', 255/376 to 'y' and 209/241 to 'n'.
        if (~letter != -33 && ~letter != -161 && ~letter != -96 && letter != 45) {
            if (~letter == -92 || letter == 93 || letter == 35) {
                return ch;
            } else if (letter != 224 && letter != 225 && letter != 226 && letter != 228 && letter != 227 && letter != 192 && ~letter != -194
                    && letter != 194 && letter != 196 && ~letter != -196) {
                if (~letter == -233 || letter == 233 || ~letter == -235 || ~letter == -236 || ~letter == -201 || letter == 201 || letter == 202
                        || ~letter == -204) {
                    return 'e';
                } else if (~letter == -238 || letter == 238 || letter == 239 || ~letter == -206 || ~letter == -207 || letter == 207) {
                    return 'i';
                } else if (letter == 242 || ~letter == -244 || ~letter == -245 || ~letter == -247 || ~letter == -246 || ~letter == -211 || letter == 211
                        || letter == 212 || ~letter == -215 || letter == 213) {
                    return 'o';
                } else if (letter == 249 || ~letter == -251 || ~letter == -252 || ~letter == -253 || letter == 217 || letter == 218 || ~letter == -220
                        || letter == 220) {
                    return 'u';
                } else if (~letter != -232 && ~letter != -200) {
                    if (letter == 255 || letter == 376) {
                        return 'y';
                    } else if (letter == 241 || ~letter == -210) {
                        return 'n';
                    } else {
                        // 223 maps to 'b'; any other char is only lowercased.
                        return (char) (~letter == -224 ? 98 : Character.toLowerCase(ch));
                    }
                } else {
                    return 'c';
                }
            } else {
                return 'a';
            }
        } else {
            return '_';
        }
    }

    static final int nextIdCounter(int seed) {
        // Any seed other than 22396 resets the view first.
        if (seed != 22396) {
            resetView((byte) 27);
        }

        nextIdCounterCalls++;
        // Returns the value before incrementing: with next at 5 it returns 5 and leaves 6.
        return IdCounter.next++;
    }

    static final void markDirtyRegion(int x, int y, int height, int width, byte flag) {
        markDirtyRegionCalls++;

        // Sets the redraw flag of each of the first rectangleCount rectangles that pass the
        // overlap test, then queues the region for repaint.
        for (int index = 0; CanvasState.rectangleCount > index; index++) {
            Rectangle rectangle = CanvasRegions.rectangles[index];
            if (~(rectangle.width + rectangle.x) < ~width && x + width > rectangle.x && rectangle.height + rectangle.y > y
                    && ~rectangle.y > ~(y + height)) {
                RegionFlags.pendingRedraw[index] = true;
            }
        }

        // Flag -128, which resetView passes, skips releasing the statics.
        if (flag != -128) {
            releaseStatics((byte) -106);
        }

        RepaintQueue.addRegion(true, y - -height, y, x + width, width);
    }

    static final RenderContext createRenderer(int check, DataProvider provider, int width, Canvas canvas, int height) {
        try {
            createRendererCalls++;
            // Any check other than 3262 returns null without building a renderer.
            return check != 3262 ? null : new SoftwareRenderContext(canvas, provider, width, height);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "jaa.M(" + check + ',' + (provider != null ? "{...}" : "null") + ',' + width + ',' + (canvas != null ? "{...}" : "null") + ',' + height + ')');
        }
    }

    static final void resetView(byte mode) {
        SceneView.resetScene(-93);
        // A mode of -6 or above also changes refreshMode.
        if (mode >= -6) {
            refreshMode = 111;
        }

        resetViewCalls++;
        ViewState.fullRedraw = false;
        markDirtyRegion(SceneView.unusedCallCount, LoadStats.loadCount, Counters.counter, Viewport.viewportX, (byte) -128);
    }

    public static void releaseStatics(byte mode) {
        // shortCache and bitBuffer stay null from here until reassigned.
        shortCache = null;
        bitBuffer = null;
        // markDirtyRegion calls back here with -106, below -84, so the pair stops after one round.
        if (mode >= -84) {
            markDirtyRegion(58, -27, 77, -110, (byte) -11);
        }

    }

    /** The latest mouse press the loop read: where, which button (1 left, 2 middle, 3 right). */
    static int clickX;
    static int clickY;
    static int clickButton;
    /** The latest key press the loop read: its game code (KeyboardInput.KEY_*) and character. */
    static int lastKeyCode = -1;
    static char lastKeyChar;

    /** The window mode the start asks for (Main's --window-mode): 1 fixed, 2 resizable, 3 full screen; 0 the saved one. */
    int startWindowMode;
    /** The toolkit the start asks for (Main's --toolkit), -1 the saved one. */
    int startToolkit = -1;
    /** The video the start asks for (Main's --video), -1 once it plays, is reported missing, or none was asked for. */
    int startVideo = -1;
    /** The account the start logs in with once loading is done (Main's --user), null once begun; its password. */
    String startUser;
    String startPassword;
    /** Whether the cache store and its archives are open (startUp); the loading steps run then. */
    boolean cacheOpen;
    /** Whether the config loaders, the spot animation definitions and the chat codec are made. */
    boolean configReady;
    boolean modelsReady;
    boolean chatReady;

    /** The running client: what the shell's game loop runs each tick and frame. */
    ClientRefImpl() {
    }

    /**
     * On the loop thread before the first tick: loads the settings record, creates the toolkit
     * the settings ask for on the game canvas (OggStreamHandler.restoreState:
     * DisplayList.renderContext), lays the canvas out in the saved window mode or the start's
     * (FloatModelTransform.applyMode), shows the loading screen (TimeSource.updateProgress makes
     * ResourceLoader.loadingScreen), opens the cache (GameCaches.openCaches), starts the news and
     * the ping worker, and opens the sound output with the mixer.
     */
    @Override
    final void startUp() {
        baseOffset = 0;
        // The settings record saved by the last run (defaults limited to this machine without one).
        SettingsRecord settings = SettingsReader.loadSettings();
        // The libraries first: a toolkit given below is checked against them (ToolkitState.checkValue).
        NativeLibrarySource.loadAll();
        // --window-mode, when given, replaces the saved window mode (slot25) and is saved with it.
        if (startWindowMode != 0) {
            settings.slot25Setting.refresh(startWindowMode, 1);
        }
        // --toolkit, when given, replaces the saved toolkit (slot19), and the one made is saved.
        if (startToolkit >= 0) {
            settings.slot19Setting.refresh(startToolkit, 1);
        }
        // The toolkit the settings ask for (slot19; software when it cannot be made), the display
        // fitted to it (ClientUtil.drawFrame, which applies the window mode to a hardware one) and
        // the canvas laid out in the window mode.
        OggStreamHandler.restoreState(-11, false, null, settings.slot19Setting.getValue((byte) -120));
        ClientUtil.drawFrame((byte) -101);
        FloatModelTransform.applyMode(1, false, settings.slot25Setting.getValue((byte) -121));
        TimeSource.updateProgress(0);
        ResourceLoader.loadingScreen.update(ConfigDecoder.currentType.unitsA.getText(ClientConfig2.languageId, (byte) 82),
                ConfigDecoder.currentType, 0, LoadingTimer.startTime, (byte) -77);
        draw();
        // The cache directory given on the command line: the disk store, the archives, and the
        // update server for what the disk store lacks.
        cacheOpen = GameCaches.openCaches(NetHelper.platform.cacheDirectory);
        NewsLoader.start();
        LookupHolder.service = new PingWorker();
        // The sound output with the mixer (on a machine without a sound card, the stand-in line).
        try {
            Alignment.soundStream = SoundManager.createStream(CanvasHolder.canvas, NetHelper.platform, 0, 2048, 22050, true);
            Alignment.soundStream.setSource(28305, CacheLoader.mixer);
        } catch (Exception e) {
            Alignment.soundStream = null;
        }
    }

    /**
     * One tick: the input collected since the last tick becomes readable and is read (the latest
     * press of a mouse button and of a key are kept), the game cycle advances, the update-server connection
     * runs, the textures, config loaders, definitions and chat codec are made once their archives
     * are in, videos, news and the sound mixer move on, the loading steps run, the start's login
     * begins once they are done and runs its steps, once logged in
     * (ClientState.pendingCount 10) the game tick runs and queued sounds play, and a map region
     * being loaded is built.
     */
    @Override
    final void tick() {
        if (Sprite.canvasPeer != null) {
            Sprite.canvasPeer.swapEventQueues((byte) 5);
            for (QueuedEvent event = Sprite.canvasPeer.nextEvent(false); event != null; event = Sprite.canvasPeer.nextEvent(false)) {
                QueuedMouseEvent mouse = (QueuedMouseEvent) event;
                // Types 0 to 2 are the presses of the left, middle and right button.
                if (mouse.type >= 0 && mouse.type <= 2) {
                    clickX = mouse.x;
                    clickY = mouse.y;
                    clickButton = mouse.type + 1;
                    PathFinder.pressPending = mouse.type == 0;
                }
            }
        }
        if (ClientState.keyboard != null) {
            ClientState.keyboard.swapEventQueues();
            for (CharEvent event = ClientState.keyboard.nextEvent(); event != null; event = ClientState.keyboard.nextEvent()) {
                // Kind 0 is a press.
                if (event.getOffset(-1) == 0) {
                    lastKeyCode = event.getIndex((byte) 112);
                    lastKeyChar = event.getChar(-17654);
                    if (ClientState.pendingCount == 10) {
                        MessageWriter.typeKey(lastKeyCode, lastKeyChar);
                    }
                }
            }
        }
        baseOffset++;
        if (cacheOpen) {
            GameCaches.processUpdates();
            TextureProvider.attach(DisplayList.renderContext);
            if (!configReady) {
                configReady = DefinitionLoader.createLoaders();
            }
            if (configReady && !modelsReady) {
                modelsReady = ModelBuilder.createDefinitions();
            }
            if (!chatReady) {
                chatReady = HuffmanCodec.loadChatCodec();
            }
        }
        // The start's video (Main's --video) starts once its archive's index is in (or is reported missing).
        if (startVideo >= 0 && CacheTheoraDecoder.playOverCanvas(startVideo)) {
            startVideo = -1;
        }
        CacheTheoraDecoder.processVideos();
        NewsLoader.poll();
        RenderStateBase.mixSoundStreams(-100);
        // The loading sequence (LoadProgress.getProgress): its stages wait for the archives (part C).
        if (cacheOpen && ResourceLoader.loadingScreen != null) {
            TimeSource.updateProgress(1);
        }
        // The start's login begins once loading is done (state 3, no loading screen) and the
        // definitions it reads are made; its steps run while it is in progress (not 0 or 5).
        if (startUser != null && modelsReady && ResourceLoader.loadingScreen == null && ClientState.pendingCount == 3) {
            LoginHandler.begin(-1591, startUser, false, startPassword);
            startUser = null;
        }
        if (LoginState.defaultIndex != 0 && LoginState.defaultIndex != 5) {
            LoginTextureSource.runLoginStep((byte) -128);
        }
        if (ClientState.pendingCount == 10) {
            SceneTileBuffer.processGameTick((byte) 100);
            SoundEffect.playQueued();
            WorldMap.load();
        }
        MapRegionLoader.processSceneLoad();
    }

    /**
     * Draws a frame with the renderer: clears it, draws the loading screen while there is one,
     * and shows the frame on the canvas. Holds the client's lock, as ConfigDecoder.layoutCanvas
     * does, so a window mode switch never resizes the renderer in the middle of a frame.
     */
    @Override
    final synchronized void draw() {
        RenderContext context = DisplayList.renderContext;
        if (context == null) {
            return;
        }
        // The item icons asked for by the last frame (QueueHolder.overlayQueue), made before this
        // frame is drawn over the place they are made in.
        if (ResourceLoader.loadingScreen == null && ClientState.pendingCount == 10) {
            CacheEntry.drawOverlays(context, 5);
        }
        context.GA(0xff000000);
        if (ResourceLoader.loadingScreen != null) {
            ResourceLoader.loadingScreen.draw(context);
        } else if (ClientState.pendingCount == 10) {
            // In game: the scene's frame (particles, the interfaces with the world and the
            // minimap, the picked target).
            SceneUpdater.updateScene(0);
        }
        // The start's video, over all while it plays.
        CacheTheoraDecoder.drawOverCanvas(context);
        try {
            context.present(0, 0);
        } catch (RenderException e) {
            // A frame that cannot be shown now is shown with the next one.
        }
        ViewState.fullRedraw = false;
    }

    /** Stops listening to the mouse and keyboard. */
    @Override
    final void shutDown() {
        if (LookupHolder.service != null) {
            LookupHolder.service.shutdown(false);
        }
        if (Alignment.soundStream != null) {
            Alignment.soundStream.dispose((byte) -30);
            Alignment.soundStream = null;
        }
        SettingsReader.saveSettings();
        if (Sprite.canvasPeer != null) {
            Sprite.canvasPeer.clearInputState((byte) -72);
        }
        if (ClientState.keyboard != null) {
            ClientState.keyboard.detach();
        }
    }
}

/*
 * Lays out the game canvas inside whichever AWT container currently hosts it, projects three
 * points for a triangle occlusion test, and decodes a small opcode-based definition whose id keys
 * a cached archive entry. decodeOpcodes passes each opcode from a buffer to readOpcode until it
 * reads opcode 0, filling definitionId, sizeX and sizeY. getDefinition then uses definitionId to
 * look up or load the entry through archiveCache. The static displayModes array is a cache shared
 * with MouseInputHandler.getSupportedDisplayModes, and resetStatics and decodeOpcodes both clear
 * it.
 */
import java.awt.Container;
import java.awt.Insets;

final class ConfigDecoder {
    /** The loading stage shown now (TimeSource.updateProgress). */
    static OverlayType currentType;
    /**
     * Filtered, area-sorted display modes built by MouseInputHandler.getSupportedDisplayModes;
     * null means the list is rebuilt on the next call there.
     */
    static DisplayMode2[] displayModes;
    static int intersectCount;
    static int invocationCountLayout;
    static int spareCounter;
    static int invocationCountDecode;
    static int invocationCountOpcode;
    static int invocationCountDefinition;
    /** Reset to -1 with the game state (ToolkitFeatureState.reset). */
    static int lastCounter = -1;
    ArchiveCache archiveCache;
    /**
     * Set together with sizeY by opcode 2, one unsigned byte each, so both range from 0 to 255.
     */
    int sizeX;
    /**
     * Set by opcode 1; getDefinition uses it as the key for both the secondary cache and the
     * archive load.
     */
    private int definitionId;
    int sizeY;

    static final void layoutCanvas(byte b) {
        invocationCountLayout++;
        // Holding the client's monitor keeps this resize from interleaving with other code that
        // locks the same object.
        synchronized (ClientRef.client) {
            // Nothing is laid out while a fullscreen frame exists.
            if (FullscreenState.frame == null) {
                int i = -24 % ((b - -30) / 34);
                Container container;
                // Host preference is StatusProbe.frame, then the applet, then the client itself.
                if (StatusProbe.frame == null) {
                    if (ModelData.applet == null) {
                        container = ClientRef.client;
                    } else {
                        container = ModelData.applet;
                    }
                } else {
                    container = StatusProbe.frame;
                }
                LayoutState.pendingState = container.getSize().width;
                LayoutStats.unusedCount = container.getSize().height;
                // A frame's size includes its decorations, so the left plus right and top plus
                // bottom insets are subtracted to get the usable area; e.g. a width of 816 with
                // insets of 8 and 8 leaves 800.
                if (container == StatusProbe.frame) {
                    Insets insets = StatusProbe.frame.getInsets();
                    LayoutState.pendingState -= insets.left - -insets.right;
                    LayoutStats.unusedCount -= insets.top - -insets.bottom;
                }
                // The complement test holds exactly when the window mode is 1: the canvas keeps
                // the fixed width FlagEntry.defaultLimit and is centred horizontally, e.g. a
                // usable width of 1000 and a limit of 765 give an offset of (1000 - 765) / 2 =
                // 117. Every other mode lets ViewportManager size the canvas.
                if (~HealthBarDef.getWindowMode((byte) 23) == -2) {
                    CanvasBounds.width = FlagEntry.defaultLimit;
                    AnimationUpdater.resetValue = (-FlagEntry.defaultLimit + LayoutState.pendingState) / 2;
                    CanvasExtent.height = ViewportManager.defaultValue;
                    CanvasOffset.y = 0;
                } else {
                    ViewportManager.updateViewportSize(2);
                }
                if (ClientState.mode != RenderHandle.liveChannel && ~CanvasBounds.width > -1025 && ~CanvasExtent.height > -769) {

                }
                CanvasHolder.canvas.setSize(CanvasBounds.width, CanvasExtent.height);
                // Only an existing render context is told about the new size; in direct-draw mode
                // the canvas is repainted instead of resized.
                if (DisplayList.renderContext != null) {
                    if (DisplayState.directDraw) {
                        CanvasPainter.paintCanvas(CanvasHolder.canvas, (byte) 127);
                    } else {
                        DisplayList.renderContext.resizeCanvas(CanvasHolder.canvas, CanvasBounds.width, CanvasExtent.height);
                    }
                }
                // Inside a frame the offset is shifted by the left and top insets so the canvas
                // sits in the frame's client area.
                if (StatusProbe.frame != container) {
                    CanvasHolder.canvas.setLocation(AnimationUpdater.resetValue, CanvasOffset.y);
                } else {
                    Insets insets = StatusProbe.frame.getInsets();
                    CanvasHolder.canvas.setLocation(insets.left + AnimationUpdater.resetValue, insets.top - -CanvasOffset.y);
                }
                // The complement test is equivalent to poolIndex != -1.
                if (~PoolHolder.poolIndex != 0) {
                    FramebufferManager.applyViewport(true, false);
                }
                GlTextureSet.drawLetterbox(256);
            }
        }
    }

    public static void resetStatics(byte mode) {
        currentType = null;
        displayModes = null;
        if (mode <= 125) {
            resetStatics((byte) -47);
        }
    }


    /**
     * Projects three points through ClientUtil.projectPoint, which leaves its output in
     * ProjectionBuffer.result, so each needed component is copied out before the next projection
     * overwrites it. Returns false as soon as any projection fails; otherwise the collected screen
     * values go to TerrainTileModel.checkTriangleOcclusion.
     */
    static final boolean checkIntersection(int x0, int x1, int x2, int y0, int y1, int y2, int y3, int i, int z2, int z1) {
        intersectCount++;
        if (!ClientUtil.projectPoint(y2, y1, (byte) -32, y0)) {
            return false;
        }
        int v1 = ProjectionBuffer.result[1];
        int v0 = ProjectionBuffer.result[0];
        int v2 = ProjectionBuffer.result[2];
        if (!ClientUtil.projectPoint(x2, y3, (byte) -32, z2)) {
            return false;
        }
        int w2 = ProjectionBuffer.result[2];
        int w3 = ProjectionBuffer.result[i];
        int w1 = ProjectionBuffer.result[1];
        if (!ClientUtil.projectPoint(x1, z1, (byte) -32, x0)) {
            return false;
        }
        int w4 = ProjectionBuffer.result[1];
        return TerrainTileModel.checkTriangleOcclusion(w1, w3, (byte) -120, v2, ProjectionBuffer.result[0], w4, ProjectionBuffer.result[2], w2, v0, v1);
    }

    public ConfigDecoder() {

    }


    /**
     * Reads one unsigned byte per step and stops at opcode 0. Any other value goes to readOpcode
     * with mode 115, which is above that method's threshold of 82, so the opcode is acted on. A b
     * below 60 also clears the shared display-mode cache.
     */
    final void decodeOpcodes(byte b, Buffer sub) {
        for (; ; ) {
            int opcode = sub.getUnsignedByte(255);
            if (~opcode == -1) {
                break;
            }
            this.readOpcode(opcode, sub, 115);
        }
        if (b < 60) {
            displayModes = null;
        }
        invocationCountDecode++;

    }


    /**
     * Returns the cached entry for definitionId when present. Otherwise it loads the entry from
     * the archive's index group and caches it only when the load returned non-null, so a missing
     * entry is looked up again on each call. Synchronization keeps two callers on the same
     * instance from interleaving the lookup and the put.
     */
    final synchronized ArchiveEntry getDefinition(int mode) {
        invocationCountDefinition++;
        ArchiveEntry cached = (ArchiveEntry) this.archiveCache.secondaryCache.get(this.definitionId, 66);
        if (cached != null) {
            return cached;
        }
        ArchiveEntry entry = ArchiveEntry.load(this.archiveCache.indexGroup, this.definitionId, 0);
        // readOpcode ignores any mode of 82 or below, so this call neither reads the null buffer
        // nor changes a field.
        if (mode < 10) {
            this.readOpcode(5, null, -120);
        }

        if (entry != null) {
            this.archiveCache.secondaryCache.put(entry, this.definitionId, 1);

        }
        return entry;
    }


    /**
     * Acts only when mode exceeds 82. Opcode 1 reads an unsigned short into definitionId, and
     * opcode 2 reads two unsigned bytes into sizeX and then sizeY. Every other opcode reads
     * nothing from the buffer.
     */
    private final void readOpcode(int opcode, Buffer sub, int mode) {
        if (mode > 82) {
            if (~opcode == -2) {
                this.definitionId = sub.getUnsignedShort(false);
            } else if (opcode == 2) {
                this.sizeX = sub.getUnsignedByte(255);
                this.sizeY = sub.getUnsignedByte(255);
            }
            invocationCountOpcode++;
        }
    }
}

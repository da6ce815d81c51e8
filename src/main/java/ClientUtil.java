/*
 * Shared client helpers. projectPoint runs a world point through the scene camera into
 * occlusion-buffer coordinates. writeSettings appends archive revisions to a Buffer, and
 * encodeCp1252 turns part of a string into single bytes. drawFrame rebuilds the display or
 * reapplies its mode, then flags a redraw, and sortByKeys insertion-sorts two parallel arrays.
 * projectPoint works through the one static viewPoint array, so each call overwrites the previous
 * view-space result; each of the *Calls fields counts calls to one method here.
 */
import java.awt.Dimension;

final class ClientUtil {

    /** A view-space depth below this is in front of the near plane: such points are not projected. */
    private static final int NEAR_DEPTH = 50;
    /** The view-space point projectPoint works with. */
    private static final int[] viewPoint = new int[3];

    /**
     * Projects the world point (x, y, z) into the occlusion buffer of the scene pass
     * (SceneUpdater.updateScene sets it up: a third of the view, centre NameSearch.unusedCounter,
     * CosTable.shiftValue, scales DisplayList.pendingCount, GlBufferObject.lastArgState) through
     * the camera of the pass (ModelBuilder.cullingInfo): ProjectionBuffer.result gets the buffer
     * x, y and the depth. False when there is no camera or the point lies in front of the near
     * plane. check is -32 in every caller.
     */
    static final boolean projectPoint(int y, int z, byte check, int x) {
        ModelTransform camera = ModelBuilder.cullingInfo;
        if (camera == null)
            return false;
        // transformPoint fills viewPoint with view-space x, y and depth; the array is static, so
        // the next call replaces these values.
        camera.transformPoint(x, y, z, viewPoint);
        int depth = viewPoint[2];
        // A depth of exactly 50 is still projected; 49 or less returns false and leaves
        // ProjectionBuffer.result as the last successful call left it.
        if (depth < NEAR_DEPTH)
            return false;
        // Perspective divide with int division, which truncates toward zero. Example: view point
        // (100, -50, 200) with both scales 512 gives offsets 256 and -128 from the buffer centre,
        // and depth 200 is stored unchanged in result[2].
        ProjectionBuffer.result[0] = NameSearch.unusedCounter + viewPoint[0] * DisplayList.pendingCount / depth;
        ProjectionBuffer.result[1] = CosTable.shiftValue + viewPoint[1] * GlBufferObject.lastArgState / depth;
        ProjectionBuffer.result[2] = depth;
        return true;
    }
    /** Set when the start figures changed and the layout must be redone (OggStreamHandler.configure). */
    static boolean dirty;

    static boolean flag;
    static int placeCalls;
    static int writeCalls;
    static int encodeCalls;

    /**
     * Appends revisions in a fixed order, archive0 first, so the sequence of writes is the layout
     * of the block. With unused below -93 all 35 values are written; -93 or anything above stops
     * after the first 11 (archive0 to archive10).
     */
    static final void writeSettings(Buffer buffer, int unused) {
        buffer.putIntBE(ArchiveSlot0.archive0.getRevision((byte) 124), -123);
        // Counted only after the first value is written, so a call whose first write throws is not
        // counted.
        writeCalls++;
        buffer.putIntBE(ArchiveSlot1.archive1.getRevision((byte) -92), -126);
        buffer.putIntBE(ArchiveSlot2.archive2.getRevision((byte) 75), -122);
        buffer.putIntBE(ArchiveSlot3.archive3.getRevision((byte) -82), -116);
        buffer.putIntBE(PlaneLimits.archive4.getRevision((byte) 117), -117);
        buffer.putIntBE(ArchiveSlot5.archive5.getRevision((byte) 99), -126);
        buffer.putIntBE(ChainNode.archive6.getRevision((byte) 122), -116);
        buffer.putIntBE(GameCaches.archive7.getRevision((byte) 98), -126);
        buffer.putIntBE(AnimFrame.archive8.getRevision((byte) 111), -125);
        buffer.putIntBE(ArchiveSlot9.archive9.getRevision((byte) 81), -120);
        buffer.putIntBE(ArchiveSlot10.archive10.getRevision((byte) 91), -119);
        if (unused < -93) {
            buffer.putIntBE(ArgChecks.archive11.getRevision((byte) 99), -128);
            buffer.putIntBE(TileNode.archive12.getRevision((byte) 118), -116);
            buffer.putIntBE(ArchiveSlot13.archive13.getRevision((byte) -72), -116);
            buffer.putIntBE(DisplayState.archive14.getRevision((byte) -96), -116);
            buffer.putIntBE(ArchivePair.archive15.getRevision((byte) -84), -124);
            buffer.putIntBE(ArchiveSlot16.archive16.getRevision((byte) -69), -116);
            buffer.putIntBE(ArchiveSlot17.archive17.getRevision((byte) -67), -116);
            buffer.putIntBE(GroupCache.archive18.getRevision((byte) -122), -124);
            buffer.putIntBE(CompositeLoader.archive19.getRevision((byte) 75), -124);
            buffer.putIntBE(SynthEnvelopeSettings.archive20.getRevision((byte) -123), -116);
            buffer.putIntBE(ArchiveSlot21.archive21.getRevision((byte) 106), -118);
            buffer.putIntBE(IndexState.archive22.getRevision((byte) 111), -122);
            buffer.putIntBE(ArchivePair.archive23.getRevision((byte) 98), -127);
            buffer.putIntBE(ParticleArchive.archive24.getRevision((byte) 78), -128);
            buffer.putIntBE(ArchiveSlot25.archive25.getRevision((byte) -121), -121);
            buffer.putIntBE(DefinitionCache.archive26.getRevision((byte) -66), -126);
            buffer.putIntBE(ArchiveSlot27.archive27.getRevision((byte) 92), -116);
            buffer.putIntBE(StreamCipher.archive28.getRevision((byte) 86), -123);
            buffer.putIntBE(SceneHelper.archive29.getRevision((byte) -84), -123);
            buffer.putIntBE(ArchiveSlot30.archive30.getRevision((byte) 107), -125);
            buffer.putIntBE(EntityTable.archive31.getRevision((byte) -110), -124);
            // These two positions, between archive31 and archive34, are not archive revisions:
            // they come from HeightMapRegion.getCycle and ScopeConstants.currentIndex.
            buffer.putIntBE(HeightMapRegion.getCycle(-64), -126);
            buffer.putIntBE(ScopeConstants.currentIndex(85), -124);
            buffer.putIntBE(SparseList.archive34.getRevision((byte) 120), -119);
        }
    }

    /**
     * placeCalls is counted before createRequest runs, so it also counts calls that throw there; z
     * is stored in value only after submit(73) has been called.
     */
    static final void sendCommand(int index, int mode, int z) {
        placeCalls++;
        RequestNode msgPool = Effect.createRequest(mode, index, -1633381944);
        msgPool.submit(73);
        msgPool.value = z;
    }

    /**
     * Five-int scratch array; clearScratch can leave it null, so any reader must allow for null.
     */
    static int[] scratch = new int[5];

    /**
     * scratch becomes null only for true, and false leaves it as it is; drawFrame passes true
     * whenever its own argument is not -101.
     */
    public static void clearScratch(boolean unused) {
        if (unused) {
            scratch = null;
        }
    }

    // Writes characters as Windows-1252 bytes; unmappable characters become '?'
    static final int encodeCp1252(int outLen, int offset, String str, int unused, byte[] out, int ptr) {
        // Encodes str from index ptr up to outLen into out starting at offset, one byte per char,
        // and returns outLen - ptr. Example: str "abcd", ptr 1, outLen 3 gives end 2, writes 'b'
        // and 'c' to out[offset] and out[offset + 1], and returns 2. An outLen past str.length()
        // or a too-short out throws, and the catch rethrows it wrapped with the arguments, with
        // the string and the array shown only as {...} or null.
        try {
            encodeCalls++;
            // With ptr at or past outLen, end is zero or negative: the loop writes nothing and
            // that value is still returned.
            int end = outLen + -ptr;
            for (int i = 0; i < end; i++) {
                char ch = str.charAt(i + ptr);
                // Chars 1 to 127 and 160 to 255 are stored as their low byte, so 160 to 255 become
                // negative bytes. Every other char, char 0 included, goes through the table below,
                // which falls back to 63 ('?').
                if ((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255))
                    if (ch == 8364)
                        out[offset + i] = -128;
                    else if (ch == 8218)
                        out[i + offset] = -126;
                    else if (ch == 402)
                        out[offset + i] = -125;
                    else if (ch == 8222)
                        out[i + offset] = -124;
                    else if (ch == 8230)
                        out[offset + i] = -123;
                    else if (ch == 8224)
                        out[i + offset] = -122;
                    else if (ch == 8225)
                        out[offset + i] = -121;
                    else if (ch == 710)
                        out[offset + i] = -120;
                    else if (ch == 8240)
                        out[offset - -i] = -119;
                    else if (ch == 352)
                        out[offset + i] = -118;
                    else if (ch == 8249)
                        out[i + offset] = -117;
                    else if (ch == 338)
                        out[offset + i] = -116;
                    else if (ch == 381)
                        out[i + offset] = -114;
                    else if (ch == 8216)
                        out[i + offset] = -111;
                    else if (ch == 8217)
                        out[offset + i] = -110;
                    else if (ch == 8220)
                        out[i + offset] = -109;
                    else if (ch == 8221)
                        out[offset + i] = -108;
                    else if (ch == 8226)
                        out[offset + i] = -107;
                    else if (ch == 8211)
                        out[offset + i] = -106;
                    else if (ch == 8212)
                        out[offset + i] = -105;
                    else if (ch == 732)
                        out[offset - -i] = -104;
                    else if (ch == 8482)
                        out[offset - -i] = -103;
                    else if (ch == 353)
                        out[offset + i] = -102;
                    else if (ch == 8250)
                        out[offset + i] = -101;
                    else if (ch == 339)
                        out[offset - -i] = -100;
                    else if (ch == 382)
                        out[offset - -i] = -98;
                    else if (ch == 376)
                        out[offset - -i] = -97;
                    else
                        out[offset + i] = (byte) 63;
                else
                    out[offset + i] = (byte) ch;
            }
            if (unused != -8250)
                writeSettings(null, -51);
            return end;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e,
                    "vj.B(" + outLen + ',' + offset + ',' + (str != null ? "{...}" : "null") + ',' + unused + ','
                    + (out != null ? "{...}" : "null") + ',' + ptr + ')');
        }
    }

    static int frameCalls;

    /**
     * With bloom support the canvas is detached, the display is re-initialised, the canvas is
     * either drawn directly (DisplayState.directDraw) or resized to its current AWT size, and it
     * is reattached. Without bloom support only the mode from slot25Setting is applied. Both paths
     * end by enabling all ByteNoiseRenderer flags and setting RedrawFlags.redrawRequired.
     */
    static final void drawFrame(byte unused) {
        if (DisplayList.renderContext.supportsBloom()) {
            DisplayList.renderContext.removeCanvas(CanvasHolder.canvas);
            DisplayManager.reinitDisplay(-17747);
            if (DisplayState.directDraw)
                DrawArea.drawCanvas(CanvasHolder.canvas, (byte) 54);
            else {
                // The size is read after reinitDisplay, so the context gets the canvas size as it
                // stands at that point.
                Dimension dimension = CanvasHolder.canvas.getSize();
                DisplayList.renderContext.resizeCanvas(CanvasHolder.canvas, dimension.width, dimension.height);
            }
            DisplayList.renderContext.addCanvas(CanvasHolder.canvas);
        } else
            FloatModelTransform.applyMode(1, false, SettingsHolder.settings.slot25Setting
                    .getValue((byte) -121));
        if (unused != -101)
            clearScratch(true);
        frameCalls++;
        ByteNoiseRenderer.enableAllFlags(-120);
        RedrawFlags.redrawRequired = true;
    }

    /**
     * Sorts items by their keys (keys are sorted along): ascending, or descending when descending
     * is set. Equal keys keep their order.
     */
    static final void sortByKeys(Object[] items, boolean descending, int[] keys) {
        // Insertion sort over the two parallel arrays. Each key moves left past larger keys
        // (smaller ones when descending), and the strict comparison stops at equal keys. Example,
        // ascending: keys [3, 1, 2] become [1, 3, 2] and then [1, 2, 3], and items move the same
        // way. Only keys.length bounds the loop, so items must be at least that long; with zero or
        // one key neither array changes. The worst case is quadratic.
        for (int i = 1; i < keys.length; i++) {
            int key = keys[i];
            Object item = items[i];
            int j = i - 1;
            while (j >= 0 && (descending ? keys[j] < key : keys[j] > key)) {
                keys[j + 1] = keys[j];
                items[j + 1] = items[j];
                j--;
            }
            keys[j + 1] = key;
            items[j + 1] = item;
        }
    }

	/** How many PooledBatch objects of each size wait in BatchPools.pools. */
	static int[] pooledCounts = new int[16];
}

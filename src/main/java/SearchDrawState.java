/**
 * Static helpers that spawn labelled effects, draw curves with or without clipping, and decode one
 * player's position update from a ciphered bit stream, plus an instance that wraps a texture built
 * from bytes. decodeEntity either creates the player in its slot from a stored template or
 * rewrites that template's packed position, a word with the plane in bits 28 and up, x in bits 14
 * to 21 and y in bits 0 to 7. Counters record how often each helper runs.
 */
final class SearchDrawState extends SearchUtil {
    GlTexture loader;
    static BoundedValue boundsC;
    static float ratio;
    static long lastTime = 0L;
    static int drawCount = 0;
    static int spawnCount = 0;
    static int decodeCount = 0;
    static int baseOffset = -50;
    static int offsetCounter = 0;
    static int[] slots;

    static {
        boundsC = new BoundedValue(12, 8);
        slots = new int[1];
    }

    public static void releaseSlots(byte level) {
        slots = null;
        boundsC = null;
        if (level >= -23) {
            decodeEntity(null, -112, 20);
        }

    }

    static final void spawnEntity(int endY, String label, int seed, int layer, int speed, int offset, int endX, int startY) {
        spawnCount++;
        LabelledEffect entry = new LabelledEffect();
        entry.speed = speed;
        entry.startX = TimingState.baseOffset + offset;
        if (seed != 27093)
            spawnEntity(-62, null, 55, -118, 92, 125, 71, 13);
        entry.label = label;
        entry.endX = endX;
        entry.layer = layer;
        entry.startY = startY;
        entry.endY = endY;
        ClientRef.effects.addLast(entry, 18);
    }

    /**
     * Uses the unclipped drawBezier only when depth, minX, clipMaxX and maxX lie within
     * [RenderState2.zeroValue, CacheStore.clipRight] and minZ, maxZ, minY and maxY lie within
     * [ClipBounds.clipTop, BoundedValue.threshold]. Otherwise the clipped curve drawer is used.
     */
    static final void drawRegion(int minY, int minX, int flags, int maxY, int maxX, int minZ, int clipMaxX, int alpha, int maxZ, int depth) {
        // Each ~a >= ~b test equals a <= b, since ~x is -x - 1 and reverses order, so every bound
        // is inclusive.
        if (depth >= RenderState2.zeroValue && CacheStore.clipRight >= depth && ~RenderState2.zeroValue >= ~minX && ~CacheStore.clipRight <= ~minX && RenderState2.zeroValue <= clipMaxX && ~CacheStore.clipRight <= ~clipMaxX && ~RenderState2.zeroValue >= ~maxX && ~CacheStore.clipRight <= ~maxX && ~ClipBounds.clipTop >= ~minZ && BoundedValue.threshold >= minZ && ~maxZ <= ~ClipBounds.clipTop && maxZ <= BoundedValue.threshold && ~minY <= ~ClipBounds.clipTop && minY <= BoundedValue.threshold && ~maxY <= ~ClipBounds.clipTop && maxY <= BoundedValue.threshold) {
            ShapeCollection.drawBezier(maxX, minY, maxY, maxZ, flags - 383, alpha, minZ, clipMaxX, minX, depth);
        } else {
            VorbisStreamDecoder.drawCubicCurve(maxX, depth, maxY, minY, clipMaxX, minX, flags - 129, maxZ, minZ, alpha);
        }
        drawCount++;
        if (flags != 255)
            slots = null;
    }

    static final boolean decodeEntity(CipheredBuffer reader, int unused, int slot) {
        decodeCount++;
        // The 2-bit kind picks the case: 0 creates the player, 1 changes only the plane, 2 takes
        // one step, 3 applies larger deltas; ~kind == -1 means 0 and ~kind == -3 means 2.
        int kind = reader.readCipheredBits(2, 121);
        if (~kind == -1) {
            if (reader.readCipheredBits(1, -64) != 0)
                decodeEntity(reader, -121, slot);
            int xOff = reader.readCipheredBits(6, -69);
            int yOff = reader.readCipheredBits(6, 118);
            if (~reader.readCipheredBits(1, -118) == -2)
                UpdateQueue.pendingUpdates[UpdateCounter.pendingUpdateCount++] = slot;
            // Creation needs an empty player slot and a template in TemplateStore, which is
            // cleared once used.
            if (PlayerRegistry.players[slot] != null)
                throw new RuntimeException("hr:lr");
            MobTemplate template = TemplateStore.templates[slot];
            Player entity = PlayerRegistry.players[slot] = new Player();
            entity.index = slot;
            if (AppearanceCache.buffers[slot] != null)
                entity.readUpdate((byte) -105, AppearanceCache.buffers[slot]);
            entity.setOrientation(79, template.direction, true);
            entity.facingEntity = template.targetIndex;
            int packed = template.packedPosition;
            // Java keeps only the low five bits of an int shift count, so these shifts are by 28,
            // 14 and 6; x is region x times 64 minus TileEntry.baseX plus the offset, e.g. 50 * 64
            // - 3136 + 10 = 74.
            int type = packed >> 605352828;
            int rotation = 0xff & packed >> 267440814;
            int variant = packed & 0xff;
            int x = xOff + ((rotation << -1531004698) - TileEntry.baseX);
            entity.flagged = template.flagged;
            int y = (variant << -168889626) + yOff + -SceneOrigin.baseY;
            entity.pathRun[0] = MovementState.stepTypes[slot];
            entity.plane = entity.renderPlane = (byte) type;
            if (RegionFlags.raisesPlane((byte) 56, y, x))
                entity.renderPlane++;
            entity.teleportTo(y, x, (byte) 7);
            entity.active = false;
            TemplateStore.templates[slot] = null;
            return true;
        }
        if (kind == 1) {
            int delta = reader.readCipheredBits(2, 103);
            int packed = TemplateStore.templates[slot].packedPosition;
            // Shifts here are by 28, so only the plane changes, modulo 4: plane 3 plus delta 2
            // gives 5 << 28, masked to plane 1, while the low 28 bits stay.
            TemplateStore.templates[slot].packedPosition = (0xfffffff & packed) + ((packed >> -1434261444) + delta << -1926924164 & 0x30000000);
            return false;
        }
        if (~kind == -3) {
            int delta = reader.readCipheredBits(5, 101);
            // The 5 bits hold a 2-bit plane delta (shift 3) and a 3-bit direction; the plane is
            // added modulo 4.
            int planeDelta = delta >> 653002691;
            int direction = 7 & delta;
            int packed = TemplateStore.templates[slot].packedPosition;
            int plane = planeDelta + (packed >> 916546780) & 3;
            int localX = packed >> -68256018 & 0xff;
            int localY = 0xff & packed;
            // Directions 0 to 7 move: x-1 y-1, y-1, x+1 y-1, x-1, x+1, x-1 y+1, y+1, x+1 y+1; ~d
            // == -(n+1) means d == n.
            if (direction == 0) {
                localY--;
                localX--;
            }
            if (~direction == -2)
                localY--;
            if (~direction == -3) {
                localY--;
                localX++;
            }
            if (~direction == -4)
                localX--;
            if (~direction == -5)
                localX++;
            if (direction == 5) {
                localY++;
                localX--;
            }
            if (~direction == -7)
                localY++;
            if (~direction == -8) {
                localX++;
                localY++;
            }
            TemplateStore.templates[slot].packedPosition = (localX << -146551602) + (plane << -1897404804) + localY;
            return false;
        }
        int delta = reader.readCipheredBits(18, 96);
        // The 18 bits hold a 2-bit plane delta (shift 16), an x delta (shift 8) and a y delta.
        int planeDelta = delta >> 1966416432;
        int xDelta = delta >> 2088050408 & 0xff;
        int yDelta = delta & 0xff;
        int packed = TemplateStore.templates[slot].packedPosition;
        int plane = (packed >> -392643204) - -planeDelta & 3;
        int localX = xDelta + (packed >> 520362158) & 0xff;
        // (unused + 43) / 56 must not be 0, so unused must lie outside -98 to 12, or this throws
        // ArithmeticException; -112 and -121 give -1.
        int guard = -110 / ((unused - -43) / 56);
        // Subtracting negated terms adds them, and 0xff & yDelta + packed masks the sum, so plane
        // 1, x 10, y 250 with deltas 1, 3, 10 becomes plane 2, x 13, y 4.
        TemplateStore.templates[slot].packedPosition = (plane << 910999644) - (-(localX << 546448942) + -(0xff & yDelta + packed));
        return false;
    }

    SearchDrawState(GlToolkit toolkit, int id, int flags, byte[] data) {
    // A RuntimeException is rethrown through ErrorReporter.wrap with the arguments, arrays and
    // toolkit shown only as {...} or null.
    try {
        loader = TextureFactory.create(flags, (byte) 127, 6406, data, false, 6406, id, toolkit);
        loader.setWrapModes(10242, false, false);
    } catch(RuntimeException runtimeexception) {
        throw ErrorReporter.wrap(runtimeexception, "wg.<init>(" + (toolkit != null ? "{...}" : "null") + ',' + id + ',' + flags + ',' + (data != null ? "{...}" : "null") + ')');
    }


    }
}

/**
 * Base for model renderers: it applies animation frames to a model's faces and tilts and lifts the
 * model to fit heights sampled from a Sprite, leaving the actual drawing to abstract hooks that
 * subclasses supply. Each frame method, given a frame index other than -1, opens a batch with
 * beginBatch, goes on only if NA returns true, and ends with flushPending. When the frame work
 * runs to its end, wa is called just before flushPending. Per-face work flows from renderFaceSet,
 * which walks one skeleton or blends two, into applyFaceTransform, which rotates offsets and
 * dispatches to drawSolidFace or I. Static helpers cover feature toggling, cp1252 decoding and
 * quarter-turn coordinate rotation.
 */
abstract class AbstractModelRenderer {
    static ChatConsole chatConsole;
    static ConfigLoader2 configLoader = new ConfigLoader2("game4", 3);
    /**
     * Most *Count fields here go up once per call of their matching method, e.g. rotateCount per
     * rotateCoordinate call; faceTransformCount counts only the applyFaceTransform calls that
     * reach a draw hook.
     */
    static int rotateCount;
    static int simpleRenderCount;
    static int frameRenderCount;
    static int stateToggleCount;
    static int polygonRenderCount;
    static int charDecodeCount;
    static int bufferResetCount;
    static int cachedMode = -2;
    static int angleCalcCount;
    static int indexedRenderCount;
    static int faceTransformCount;
    static int faceSetRenderCount;
    static int activeMode = 2;
    /** A cache dropped before each scene build (TerrainBuilder.prepareScene) so the collection that follows can reclaim it; nothing in this client fills it. */
    static Object cache;

    public static void clearCaches(boolean clearConsole) {
        configLoader = null;
        if (clearConsole) {
            chatConsole = null;
        }
        chatConsole = null;
    }

    /**
     * Asks DisplayList.renderContext to turn its feature on or off and, when the state really
     * changes, stores 1 or 0 in the settings slot2 entry and saves preferences. Returns false only
     * when enabling was asked for and tryEnableFeature refused; asking for the state already in
     * force returns true without touching the context or the settings.
     */
    static final boolean setFeatureEnabled(boolean enabled, int check) {
        if (check != -1150) {
            clearCaches(false);
        }
        stateToggleCount++;
        boolean wasEnabled = DisplayList.renderContext.isFeatureOn();
        if (wasEnabled != enabled) {
            if (enabled) {
                if (!DisplayList.renderContext.tryEnableFeature()) {
                    enabled = false;
                }
            } else {
                DisplayList.renderContext.disableFeature();
            }
            // Inside this branch the two flags started unequal, so they can match now only when
            // enabling failed and enabled was forced to false; e.g. wasEnabled false and
            // tryEnableFeature false give false == false, and the method returns false.
            if ((!wasEnabled ? 1 : 0) == (!enabled ? 1 : 0)) {
                return false;
            }
            // The stored setting follows the state actually reached, 1 for on and 0 for off, and
            // preferences are saved before success is reported.
            SettingsHolder.settings.resetComponent(SettingsHolder.settings.slot2Setting,
                    !enabled ? 0 : 1, false);
            IntArrayCache.savePreferences(104);
            return true;
        }
        return true;
    }

    static final void resetEntries(byte check) {
        if (check < 99) {
            resetEntries((byte) -61);
        }
        // Resets the entry count and gives EntryStore a fresh 50-slot array, so earlier entries
        // are no longer reachable through it.
        EntryCounter.count = 0;
        EntryStore.entries = new TableEntry[50];
        bufferResetCount++;
    }

    /**
     * Maps one byte to a char; apart from the zero byte, which is rejected, and the table range,
     * each byte keeps its own value as the char code, e.g. 0x41 gives 'A' and 0xe9 gives U+00E9.
     */
    static final char decodeCp1252(byte value, int check) {
        charDecodeCount++;
        // Masking with 0xff turns the signed byte into 0..255, so byte -128 becomes 128 and lands
        // on table index 0 below.
        int code = value & 0xff;
        // ~code == -1 holds only for code 0, so a zero byte throws instead of decoding; the
        // message shows it as 0x0.
        if (~code == -1) {
            throw new IllegalArgumentException("Non cp1252 character 0x" + Integer.toString(code, 16) + " provided");
        }
        // bytes 0x80..0x9f go through the cp1252 table; unmapped entries become '?'
        if (~code <= -129 && code < 160) {
            // Subtracting 128 makes the table zero-based: byte 0x9f reads index 31.
            char mapped = CharTable.cp1252Chars[-128 + code];
            if (mapped == '\0') {
                mapped = '?';
            }
            code = mapped;
        }
        int unusedQuotient = 2 / ((check - -71) / 39);
        return (char) code;
    }

    // rotates a coordinate inside a 4096 unit square by quarter turns
    static final int rotateCoordinate(int x, int y, int rotation, int one) {
        // Only the low two bits count, so rotation 5 acts as 1 and -1 acts as 3.
        int turns = rotation & 3;
        rotateCount++;
        if (turns == 0) {
            return x;
        }
        // The one argument picks which turn count gives 4095 - y; with one = 1 and (x, y) = (100,
        // 200), turns 0..3 give 100, 3895, 3995 and 200. A turn count equal to neither one, 0 nor
        // 2 falls through to y.
        if (turns == one) {
            return 4095 - y;
        }
        if (turns == 2) {
            return 4095 - x;
        }
        return y;
    }

    boolean initialized = false;

    public AbstractModelRenderer() {
    }

    abstract void a(int value);

    abstract void aa(short first, short second);

    abstract RenderState2 ba(RenderState2 state);

    abstract void C(int clipLevel);

    abstract int da();

    abstract int EA();

    abstract boolean F();

    abstract int fa();

    abstract void FA(int pitch);

    abstract int G();

    abstract void H(int x, int y, int z);

    abstract int HA();

    abstract void I(int flags, int[] faceGroups, int yOffset, int xOffset, int zOffset, boolean isQuad, int faceTexture,
                    int[] vertexIndices);

    abstract void ia(short first, short second);

    abstract void k(int frame);

    abstract void LA(int layer);

    abstract int ma();

    /**
     * Rotates the (xOffset, yOffset) pair by a quarter or half turn chosen by shadeMode and the
     * face type in flags, then draws the face. shadeMode 1 and 3 give quarter turns, 2 gives a
     * half turn, and any other value leaves the offsets alone; zOffset is never changed. When
     * enableLight is false nothing is drawn and faceTransformCount stays as it is.
     */
    private final void applyFaceTransform(int faceTexture, int[] vertexIndices, int flags, boolean isQuad, int xOffset, int shadeMode, boolean enableLight, int[] faceGroups, int yOffset, int zOffset) {
        try {
            // ~shadeMode == -2 means shadeMode == 1, so this branch covers every other mode; each
            // test of the form ~x == -n below checks x == n - 1.
            if (-2 != ~shadeMode) {
                if (shadeMode != 2) {
                    // Mode 3, e.g. with flags 0: (x, y) = (10, 20) becomes (-20, 10).
                    if (~shadeMode == -4) {
                        if (-1 == ~flags || 1 == flags) {
                            int swap = xOffset;
                            xOffset = -yOffset;
                            yOffset = swap;
                        } else if (-4 == ~flags) {
                            int swap = xOffset;
                            xOffset = yOffset;
                            yOffset = swap;
                        } else if (-3 == ~flags) {
                            int swap = xOffset;
                            xOffset = 16383 & yOffset;
                            yOffset = 16383 & -swap;
                        }
                    }
                } else if (flags == 0 || 1 == flags) {
                    xOffset = -xOffset;
                    yOffset = -yOffset;
                } else if (2 == flags) {
                    yOffset = -yOffset & 16383;
                    xOffset = -xOffset & 16383;
                }
            } else if ((0 != flags) && (~flags != -2)) {
                if (3 == flags) {
                    int swap = xOffset;
                    xOffset = yOffset;
                    yOffset = swap;
                } else if (flags == 2) {
                    int swap = xOffset;
                    xOffset = -yOffset & 16383;
                    yOffset = 16383 & swap;
                }
            } else {
                // Mode 1 with type 0 or 1: (10, 20) becomes (20, -10).
                int swap = -xOffset;
                xOffset = yOffset;
                yOffset = swap;
            }
            if (enableLight) {
                faceTransformCount++;
                // 65535 marks a face with no texture, drawn by drawSolidFace; in that case the
                // texture value and vertexIndices are not passed on.
                if (faceTexture == 65535) {
                    drawSolidFace(flags, faceGroups, yOffset, xOffset, zOffset, shadeMode, isQuad);
                } else {
                    I(flags, faceGroups, yOffset, xOffset, zOffset, isQuad, faceTexture, vertexIndices);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, ("ka.GB("
                                                        + faceTexture + ','
                                                        + (vertexIndices != null ? "{...}" : "null") + ',' + flags + ','
                                                        + isQuad + ',' + xOffset + ',' + shadeMode + ',' + enableLight + ','
                                                        + (faceGroups != null ? "{...}" : "null") + ',' + yOffset + ',' + zOffset + ')'));
        }
    }

    abstract boolean isReady();

    abstract void drawSolidFace(int flags, int[] faceGroups, int yOffset, int xOffset, int zOffset, int shadeMode, boolean isQuad);

    abstract void attachModel(ModelTransform transform, int value, boolean flag);

    /**
     * Applies one animation frame to every face the skeleton touches, calling applyFaceTransform
     * with the texture offset masked by mask, the type from faceSet.frameTypes and the offsets
     * from the skeleton. When altSkeleton is present and textureIndex is not 0, it blends the two
     * skeletons with weight textureIndex / textureVariant. texturedFaceId is passed on as the
     * shadeMode and applyLighting as the isQuad flag; the draw flag is always true.
     */
    private final void renderFaceSet(int texturedFaceId, int mask, int unused, boolean applyFlags, boolean[] faceEligibility, int[] resourceIds, Skeleton skeleton, int textureIndex, FrameBase faceSet,
            int textureVariant, Skeleton altSkeleton, boolean applyLighting) {
        try {
            faceSetRenderCount++;
            // textureIndex == ~-1 is textureIndex == 0: a zero blend weight needs only the primary
            // skeleton.
            if (altSkeleton == null || textureIndex == ~-1) {
                for (int s = 0; s < skeleton.boneCount; s++) {
                    short Id = skeleton.indices[s];
                    // A face qualifies when there is no eligibility array, when its entry equals
                    // applyFlags, or when its frame type is 0, so type 0 faces are handled in both
                    // passes of renderPolygon.
                    if (null == faceEligibility || applyFlags != !faceEligibility[Id] || ~faceSet.frameTypes[Id] == -1) {
                        short fogTexId = skeleton.parents[s];
                        // A parent face index other than -1 gets a type 0 transform with zero
                        // offsets before the bone's own transform.
                        if (fogTexId != -1) {
                            applyFaceTransform(faceSet.frameOffsets[fogTexId] & mask, resourceIds, 0, applyLighting, 0, texturedFaceId, true, faceSet.frameIndexes[fogTexId], 0, 0);
                        }
                        applyFaceTransform(mask & faceSet.frameOffsets[Id], resourceIds, faceSet.frameTypes[Id], applyLighting, skeleton.xs[s], texturedFaceId, true, faceSet.frameIndexes[Id],
                                skeleton.ys[s], skeleton.zs[s]);
                    }
                }
            } else {
                // Merge walk: faceId runs over every face of the set while bPointer follows
                // skeleton and aPointer follows altSkeleton; entries pair up correctly only if
                // both index lists are ascending.
                int bPointer = 0;
                int aPointer = 0;
                for (int faceId = 0; faceId < faceSet.frameCount; faceId++) {
                    boolean aValid = false;
                    if (skeleton.boneCount > bPointer && ~faceId == ~skeleton.indices[bPointer]) {
                        aValid = true;
                    }
                    boolean bValid = false;
                    if (aPointer < altSkeleton.boneCount && ~faceId == ~altSkeleton.indices[aPointer]) {
                        bValid = true;
                    }
                    if (aValid || bValid) {
                        if (null == faceEligibility || faceEligibility[faceId] == applyFlags || faceSet.frameTypes[faceId] == 0) {
                            int defaultValue = 0;
                            int faceType = faceSet.frameTypes[faceId];
                            // Faces of type 3 or 10 missing from one skeleton take 128 as that
                            // side's values instead of 0.
                            if (~faceType == -4 || ~faceType == -11) {
                                defaultValue = 128;
                            }
                            short aFaceX;
                            short aFogTextureId;
                            short aFaceTextureId;
                            short aFaceY;
                            byte aFlags;
                            if (aValid) {
                                aFaceX = skeleton.xs[bPointer];
                                aFaceY = skeleton.ys[bPointer];
                                aFaceTextureId = skeleton.parents[bPointer];
                                aFogTextureId = skeleton.zs[bPointer];
                                // For an eligible face this post-increment is where bPointer
                                // advances; skipped faces advance the pointers in the else branch
                                // further down.
                                aFlags = skeleton.modes[bPointer++];
                            } else {
                                aFaceTextureId = -1;
                                aFaceY = (short) defaultValue;
                                aFlags = 0;
                                aFaceX = (short) defaultValue;
                                aFogTextureId = (short) defaultValue;
                            }
                            short bFaceTextureId;
                            short bFaceY;
                            byte bFlags;
                            short bFaceX;
                            short bFogTextureId;
                            if (bValid) {
                                bFaceY = altSkeleton.ys[aPointer];
                                bFaceX = altSkeleton.xs[aPointer];
                                bFaceTextureId = altSkeleton.parents[aPointer];
                                bFogTextureId = altSkeleton.zs[aPointer];
                                bFlags = altSkeleton.modes[aPointer++];
                            } else {
                                bFaceTextureId = -1;
                                bFaceY = (short) defaultValue;
                                bFlags = 0;
                                bFaceX = (short) defaultValue;
                                bFogTextureId = (short) defaultValue;
                            }
                            // ~x != 0 is x != -1; the first skeleton's parent face wins, and the
                            // second's is used only when the first has none.
                            if (~aFaceTextureId != 0) {
                                applyFaceTransform(faceSet.frameOffsets[aFaceTextureId] & mask, resourceIds, 0, applyLighting, 0, texturedFaceId, true, faceSet.frameIndexes[aFaceTextureId], 0, 0);
                            } else if (bFaceTextureId != -1) {
                                applyFaceTransform(mask & faceSet.frameOffsets[bFaceTextureId], resourceIds, 0, applyLighting, 0, texturedFaceId, true, faceSet.frameIndexes[bFaceTextureId], 0, 0);
                            }
                            int yOffset;
                            int xOffset;
                            int zOffset;
                            // Blending happens only when the 2 bit of aFlags and the 1 bit of
                            // bFlags are both clear; otherwise the first skeleton's values are
                            // used as they stand.
                            if (-1 == ~(aFlags & 2) && ~(1 & bFlags) == -1) {
                                // Type 2 values are 14-bit angles, so each delta is wrapped into
                                // -8192..8191 and the blend takes the short way round. Example: a
                                // = 16000, b = 200, weight 1/2: delta is 584, half is 292, result
                                // 16292.
                                if (2 == faceType) {
                                    int yDelta = bFaceY + -aFaceY & 16383;
                                    int xDelta = -aFaceX + bFaceX & 16383;
                                    if (~yDelta <= -8193) {
                                        yDelta -= 16384;
                                    }
                                    if (~xDelta <= -8193) {
                                        xDelta -= 16384;
                                    }
                                    int zDelta = bFogTextureId + -aFogTextureId & 16383;
                                    xOffset = 16383 & xDelta * textureIndex / textureVariant + aFaceX;
                                    yOffset = aFaceY - -(textureIndex * yDelta / textureVariant) & 16383;
                                    if (~zDelta <= -8193) {
                                        zDelta -= 16384;
                                    }
                                    zOffset = textureIndex * zDelta / textureVariant + aFogTextureId & 16383;
                                } else if (faceType != 9) {
                                    if (faceType == 7) {
                                        // Type 7 y values are 6-bit, so the delta is wrapped at 32
                                        // and the result masked to 0..63; x and z blend linearly.
                                        int yDelta = bFaceY + -aFaceY & 63;
                                        if (~yDelta <= -33) {
                                            yDelta -= 64;
                                        }
                                        zOffset = textureIndex * (-aFogTextureId + bFogTextureId) / textureVariant + aFogTextureId;
                                        yOffset = 63 & aFaceY - -(yDelta * textureIndex / textureVariant);
                                        xOffset = (-aFaceX + bFaceX) * textureIndex / textureVariant + aFaceX;
                                    } else {
                                        // Other types blend all three values linearly, e.g. a =
                                        // 10, b = 30, weight 1/2 gives 20; integer division
                                        // truncates toward zero.
                                        yOffset = textureIndex * (-aFaceY + bFaceY) / textureVariant + aFaceY;
                                        zOffset = aFogTextureId - -(textureIndex * (-aFogTextureId + bFogTextureId) / textureVariant);
                                        xOffset = (-aFaceX + bFaceX) * textureIndex / textureVariant + aFaceX;
                                    }
                                } else {
                                    // Type 9 blends only y, as a 14-bit angle, and sends x and z
                                    // as 0.
                                    int yDelta = 16383 & bFaceY + -aFaceY;
                                    if (~yDelta <= -8193) {
                                        yDelta -= 16384;
                                    }
                                    zOffset = 0;
                                    xOffset = 0;
                                    yOffset = yDelta * textureIndex / textureVariant + aFaceY & 16383;
                                }
                            } else {
                                xOffset = aFaceX;
                                zOffset = aFogTextureId;
                                yOffset = aFaceY;
                            }
                            applyFaceTransform(mask & faceSet.frameOffsets[faceId], resourceIds, faceType, applyLighting, xOffset, texturedFaceId, true, faceSet.frameIndexes[faceId], yOffset, zOffset);
                        } else {
                            if (aValid) {
                                bPointer++;
                            }
                            if (bValid) {
                                aPointer++;
                            }
                        }
                    }
                }
                // renderPolygon, renderIndexedFaces and renderSimple all pass -19228, so their
                // calls never reach HA.
                if (unused != -19228) {
                    HA();
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, ("ka.HB("
                                                        + texturedFaceId + ',' + mask + ',' + unused + ',' + applyFlags + ','
                                                        + (faceEligibility != null ? "{...}" : "null") + ','
                                                        + (resourceIds != null ? "{...}" : "null") + ','
                                                        + (skeleton != null ? "{...}" : "null") + ',' + textureIndex + ','
                                                        + (faceSet != null ? "{...}" : "null") + ',' + textureVariant + ','
                                                        + (altSkeleton != null ? "{...}" : "null") + ',' + applyLighting + ')'));
        }
    }

    abstract void copyFrom(AbstractModelRenderer copy, int feature_flag, int pivot_index, int dest_index, boolean flag);

    /**
     * Fits the model to sampled heights: it reads sprite heights at four corners, x ± maxadjust /
     * 2 by centerX ± averageheight / 2, turns the slope across each span into a 14-bit angle for
     * FA and VA, and lifts the model with H. The two back corners are always sampled; the rest
     * runs only when yaw is at least 28. maxAdjustY and maxAdjustX cap the two angles, with 0
     * meaning no cap.
     */
    final void computeFaceAngles(Sprite sprite, int centerX, int pitch, int maxAdjustX, int maxAdjustY, int x,
                                 int averageheight, int yaw, int maxadjust) {
        angleCalcCount++;
        int distance = 0;
        int heightOffset = 0;
        int baseOffset = 0;
        int negHalfAverage = -averageheight / 2;
        int backLeftHeight = sprite.getHeight((byte) 19, x + -maxadjust / 2, centerX + negHalfAverage);
        int rightCalc = averageheight / 2;
        int backRightHeight = sprite.getHeight((byte) 19, x + -maxadjust / 2, centerX + rightCalc);
        int frontLeftOffset = -averageheight / 2;
        if (yaw >= 28) {
            int frontLeftHeight = sprite.getHeight((byte) 19, x + maxadjust / 2, frontLeftOffset + centerX);
            int frontRightOffset = averageheight / 2;
            int frontRightHeight = sprite.getHeight((byte) 19, x + maxadjust / 2, frontRightOffset + centerX);
            // Each of these four is the lower height of one corner pair: back edge, front edge,
            // right side and left side.
            int backMin = backRightHeight > backLeftHeight ? backLeftHeight : backRightHeight;
            int frontMin = frontRightHeight > frontLeftHeight ? frontLeftHeight : frontRightHeight;
            int rightMin = ~frontRightHeight < ~backRightHeight ? backRightHeight : frontRightHeight;
            int leftMin = ~backLeftHeight > ~frontLeftHeight ? backLeftHeight : frontLeftHeight;
            if (maxadjust != 0) {
                // 16384 / (2 * PI): radians to 14-bit angle units
                int locpitch = (int) (2607.5945876176133 * Math.atan2(-frontMin + backMin, maxadjust)) & 16383;
                // A zero angle skips FA. Angles up to 8192 are capped at maxAdjustY; larger ones
                // count as tilts the other way and are held at 16384 - maxAdjustY or above.
                // Example: maxAdjustY 500 turns 800 into 500 and 15000 into 15884, while 16000
                // stays.
                if (~locpitch != -1) {
                    if (maxAdjustY != 0) {
                        if (locpitch <= 8192) {
                            if (maxAdjustY < locpitch) {
                                locpitch = maxAdjustY;
                            }
                        } else {
                            int mirroredLimit = -maxAdjustY + 16384;
                            if (~mirroredLimit < ~locpitch) {
                                locpitch = mirroredLimit;
                            }
                        }
                    }
                    FA(locpitch);
                }
            }
            distance = backLeftHeight + frontRightHeight;
            if (~averageheight != -1) {
                // Same conversion and capping as the pitch, using the left and right minima over
                // the span averageheight; the result goes to VA.
                int yawAdjust = 16383 & (int) (Math.atan2(leftMin - rightMin, averageheight) * 2607.5945876176133);
                if (yawAdjust != 0) {
                    if (~maxAdjustX != -1) {
                        if (yawAdjust > 8192) {
                            int negMax = 16384 + -maxAdjustX;
                            if (negMax > yawAdjust) {
                                yawAdjust = negMax;
                            }
                        } else if (~maxAdjustX > ~yawAdjust) {
                            yawAdjust = maxAdjustX;
                        }
                    }
                    VA(yawAdjust);
                }
            }
            // ~a > ~b means a < b: the smaller of the two diagonal sums is kept.
            if (~(backRightHeight + frontLeftHeight) > ~distance) {
                distance = frontLeftHeight + backRightHeight;
            }
            // Java uses only the low five bits of an int shift count, and 335854305 & 31 is 1, so
            // this halves the sum. Example: diagonals 220 and 200 keep 200, giving 100; with pitch
            // 40 the model moves by H(0, 60, 0).
            heightOffset = -pitch + ((distance >> 335854305) + -baseOffset);
            if (heightOffset != 0) {
                H(0, heightOffset, 0);
            }
        }
    }

    abstract CornerSet[] getFaceGroups();

    abstract TileNode[] getVertexGroups();

    abstract AbstractModelRenderer createCopy(byte flag, int view_distance, boolean flag_1_);

    /**
     * Plays one frame, or two layered frames when an eligibility array is given. In the layered
     * case renderFaceSet runs with applyFlags false on the primary skeleton, blended by
     * textureScale / dTransform, then with applyFlags true on secondaryFrameset's skeleton at
     * frameA, blended by bTransform / d, so each face not of type 0 is taken by the pass matching
     * its eligibility entry; drawSolidFace with an empty group list runs between the passes.
     * Without eligibility, or with frameA -1, the primary frame goes to renderSimple.
     */
    final void renderPolygon(int d, boolean[] eligibility, int textureScale, byte flag, int frameA, int alternativeB, SkeletonSet alternative,
                             int alternativeC, int dTransform, SkeletonSet activeFrameset, int bTransform,
                             boolean applyFlags, int primaryFrame, SkeletonSet secondaryFrameset,
                             SkeletonSet primaryFrameset) {
        try {
            polygonRenderCount++;
            // A frame index of -1 means nothing to play.
            if (alternativeB != -1) {
                if (eligibility != null && ~frameA != 0) {
                    beginBatch();
                    if (!NA()) {
                        flushPending();
                    } else {
                        Skeleton primarySkeleton = primaryFrameset.skeletons[alternativeB];
                        FrameBase faceSet = primarySkeleton.boneDefinition;
                        Skeleton skeletonOverride = null;
                        // An override over a different FrameBase is dropped, because interpolation
                        // pairs faces by index within one face set.
                        if (null != alternative) {
                            skeletonOverride = alternative.skeletons[alternativeC];
                            if (faceSet != skeletonOverride.boneDefinition) {
                                skeletonOverride = null;
                            }
                        }
                        renderFaceSet(0, 65535, -19228, false, eligibility, null, primarySkeleton, textureScale, faceSet, dTransform, skeletonOverride, applyFlags);
                        Skeleton alternativeSkeleton = secondaryFrameset.skeletons[frameA];
                        if (flag < 64) {
                            activeMode = 76;
                        }
                        skeletonOverride = null;
                        if (activeFrameset != null) {
                            skeletonOverride = activeFrameset.skeletons[primaryFrame];
                            // The second pass's override follows the same rule: it is dropped
                            // unless it shares the face set.
                            if (alternativeSkeleton.boneDefinition != skeletonOverride.boneDefinition) {
                                skeletonOverride = null;
                            }
                        }
                        drawSolidFace(0, new int[0], 0, 0, 0, 0, applyFlags);
                        renderFaceSet(0, 65535, -19228, true, eligibility, null, alternativeSkeleton, bTransform, alternativeSkeleton.boneDefinition, d, skeletonOverride, applyFlags);
                        wa();
                        flushPending();
                    }
                } else {
                    renderSimple(0, (byte) 52, dTransform, alternative, applyFlags, alternativeB, alternativeC, primaryFrameset, textureScale);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, ("ka.NB("
                                                        + d + ',' + (eligibility != null ? "{...}" : "null") + ',' + textureScale + ','
                                                        + flag + ',' + frameA + ',' + alternativeB + ','
                                                        + (alternative != null ? "{...}" : "null") + ',' + alternativeC + ',' + dTransform + ','
                                                        + (activeFrameset != null ? "{...}" : "null") + ',' + bTransform + ',' + applyFlags + ','
                                                        + primaryFrame + ','
                                                        + (secondaryFrameset != null ? "{...}" : "null") + ','
                                                        + (primaryFrameset != null ? "{...}" : "null") + ')'));
        }
    }

    abstract void bindModelSprite(ModelTransform model, ScreenBounds sprite, int buffer_flags);

    /**
     * Plays the frame of secondaryFrameset at skin_type, blended toward activeFrameset's frame
     * d_frame_index by d_animation_index / feature_flag. Unlike renderSimple it masks texture
     * offsets with flag, uses b_animation_index as the shade mode and passes skin_indexes on to
     * the draw hooks.
     */
    final void renderIndexedFaces(int feature_flag, int skin_type, int[] skin_indexes, int flag, boolean solidfaces,
                                  int d_animation_index, int d_frame_index, boolean render, SkeletonSet activeFrameset,
                                  int b_animation_index, SkeletonSet secondaryFrameset) {
        try {
            indexedRenderCount++;
            // ~skin_type != 0 is skin_type != -1.
            if (~skin_type != 0) {
                beginBatch();
                if (!NA()) {
                    flushPending();
                } else {
                    Skeleton skeleton = secondaryFrameset.skeletons[skin_type];
                    FrameBase faceSet = skeleton.boneDefinition;
                    if (!solidfaces) {
                        getVertexGroups();
                    }
                    Skeleton skeletonOverride = null;
                    if (null != activeFrameset) {
                        skeletonOverride = activeFrameset.skeletons[d_frame_index];
                        if (faceSet != skeletonOverride.boneDefinition) {
                            skeletonOverride = null;
                        }
                    }
                    renderFaceSet(b_animation_index, flag, -19228, false, null, skin_indexes, skeleton,
                                  d_animation_index, faceSet, feature_flag, skeletonOverride, render);
                    wa();
                    flushPending();
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, ("ka.KB("
                                                        + feature_flag + ',' + skin_type + ',' + (skin_indexes != null ? "{...}" : "null") + ',' + flag + ','
                                                        + solidfaces + ',' + d_animation_index + ',' + d_frame_index + ',' + render + ','
                                                        + (activeFrameset != null ? "{...}" : "null") + ',' + b_animation_index + ',' + (secondaryFrameset != null ? "{...}" : "null") + ')'));
        }
    }

    abstract boolean tryAttach(int index, int span, ModelTransform lightMap, boolean flag, int clipLevel,
                               int renderPriority);

    /**
     * Plays the frame at secondaryFrame of secondaryFrameset with all texture bits kept (mask
     * 65535) and no eligibility filter, blended toward activeFrameset's frame
     * dAlternativeTransform by dFrame / primaryFrame when that frame shares the face set.
     */
    final void renderSimple(int mode, byte unused, int primaryFrame, SkeletonSet activeFrameset,
                            boolean render, int secondaryFrame, int dAlternativeTransform,
                            SkeletonSet secondaryFrameset, int dFrame) {
        try {
            int unusedRemainder = 16 % ((unused - -18) / 44);
            simpleRenderCount++;
            if (secondaryFrame != -1) {
                beginBatch();
                if (!NA()) {
                    flushPending();
                } else {
                    Skeleton primarySkeleton = secondaryFrameset.skeletons[secondaryFrame];
                    FrameBase faceSet = primarySkeleton.boneDefinition;
                    Skeleton skeletonOverride = null;
                    if (null != activeFrameset) {
                        skeletonOverride = activeFrameset.skeletons[dAlternativeTransform];
                        if (faceSet != skeletonOverride.boneDefinition) {
                            skeletonOverride = null;
                        }
                    }
                    renderFaceSet(mode, 65535, -19228, false, null, null, primarySkeleton, dFrame, faceSet, primaryFrame, skeletonOverride, render);
                    wa();
                    flushPending();
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorReporter.wrap(runtimeexception, ("ka.IB("
                                                        + mode + ',' + unused + ',' + primaryFrame + ','
                                                        + (activeFrameset != null ? "{...}" : "null") + ',' + render + ','
                                                        + secondaryFrame + ',' + dAlternativeTransform + ','
                                                        + (secondaryFrameset != null ? "{...}" : "null") + ',' + dFrame + ')'));
        }
    }

    abstract void setTarget(ModelTransform renderCoordinate);

    abstract void flushPending();

    abstract void setViewport(int x, int y, int width, int height);

    abstract void beginBatch();

    /**
     * Sends each bone of the chosen frame whose face is flagged in faceSet.flags to P, as the face
     * type and the bone's y, x and z values, preceded by P(0, 0, 0, 0) when the bone has a parent
     * face. A renderMode of 13 or less closes the batch at once without calling wa.
     */
    final void renderFrame(int frameIndex, SkeletonSet frameSet, int renderMode) {
        frameRenderCount++;
        if (frameIndex != -1) {
            beginBatch();
            if (!NA()) {
                flushPending();
            } else {
                Skeleton skeleton = frameSet.skeletons[frameIndex];
                FrameBase faceSet = skeleton.boneDefinition;
                int index = 0;
                if (renderMode <= 13) {
                    flushPending();
                    return;
                }
                // ~index > ~boneCount is index < boneCount.
                for (; ~index > ~skeleton.boneCount; index++) {
                    short face = skeleton.indices[index];
                    if (faceSet.flags[face]) {
                        if (-1 != skeleton.parents[index]) {
                            P(0, 0, 0, 0);
                        }
                        P(faceSet.frameTypes[face], skeleton.ys[index], skeleton.xs[index], skeleton.zs[index]);
                    }
                }
                wa();
                flushPending();
            }
        }
    }

    abstract void bindBuffer(ModelTransform model, ScreenBounds sprite, int vertex_start, int flags);

    abstract void releaseBuffer();

    abstract boolean tryBindSpecial(int d, int mipmapLevel, ModelTransform texture_buffer, boolean lightScale,
                                    int searchMode);

    abstract int na();

    abstract boolean NA();

    abstract void O(int dstOffset, int srcOffset, int count);

    abstract void p(int x, int y, Sprite sprite, Sprite mask, int rgb, int alpha, int mode);

    abstract void P(int textureScale, int textureOffset, int faceId, int resourceId);

    abstract boolean r();

    abstract int RA();

    abstract void s(int index);

    abstract int ua();

    abstract void v();

    abstract int V();

    abstract void VA(int roll);

    abstract void wa();

    abstract int WA();
}

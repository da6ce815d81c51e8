import jaggl.OpenGL;

import java.applet.Applet;

final class ModelData {
    /** The world each friend is on (0 offline), index-aligned with LocRenderer.friendNames (GameCaches.removeFriend). */
    static int[] friendWorlds = new int[200];
    static Alignment alignment;
    static BitBuffer bitBuffer = new BitBuffer(70, 6);
    static ConfigTable configTable = new ConfigTable(14, 0, 4, 1);
    static Applet applet;
    /**
     * Call counters: each method named in a counter increments it on entry, except translate,
     * which counts only calls that pass its 19316 check.
     */
    static int translateCount;
    static int applyAnimationCount;
    static int findOrAddVertexCount;
    static int shiftCount;
    static int addFaceCount;
    static int thresholdCount;
    static int vertexLabelGroupCount;
    static int faceLabelGroupCount;
    static int addTexturedFaceCount;
    static int copyVertexCount;
    static int decodeModernCount;
    static int replaceFaceColorCount;
    static int decodeLegacyCount;
    static int linkShaderCount;
    static int rotateCount;
    static int replaceTextureCount;
    static int boneGroupCount;
    static String[] strings = new String[100];
    /**
     * Priority shared by all faces when facePriorities is null; the decoders set it from the
     * footer's priority byte when that byte is not 255, and the merge constructor uses -1 as a
     * not-yet-seen marker.
     */
    byte defaultPriority;
    /**
     * One byte per face, present only when the encoded face-flag mode is 1 or some merged source
     * had them; merged faces from sources without flags stay 0.
     */
    byte[] faceFlags;
    /**
     * Per textured face: 0 uses only the three texturedFaceVertex indices, 1 to 3 also fill the
     * map and flag arrays, and 2 also fills texturedFaceExtraA and B. addTexturedFace always
     * writes 3 and decodeLegacy always writes 0.
     */
    byte[] texturedFaceTypes;
    byte[] facePriorities;
    /**
     * Per-face alpha byte; decodeLegacy stores only 1 or 0 here and drops the array when no face
     * has bit 1 of its info byte set.
     */
    byte[] faceAlphas;
    byte[] texturedFaceFlagsB;
    /**
     * Per face, the index of its textured-face record, or -1 (255 when read through & 0xff) for
     * none; the merge constructor rebases it by the textured faces of earlier models.
     */
    byte[] faceDetails;
    byte[] texturedFaceFlagsA;
    /**
     * Each CornerSet carries a face's three vertex indices and priority; the merge constructor
     * remaps those indices into the merged vertex list.
     */
    CornerSet[] cornerSets;
    /**
     * TileNode.tileY is handled as a vertex index: the merge constructor remaps it through
     * copyVertexFrom.
     */
    TileNode[] tileNodes;
    /**
     * RegionBounds.tileX is rebased by the running face count when merging, and getBoneGroups
     * buckets entries by tileY.
     */
    RegionBounds[] regionBounds;
    /**
     * Starts at 12 and is replaced only by decodeModern when footer flag bit 8 is set; it chooses
     * between 2-byte and 3-byte texture map fields (below 14, exactly 14, 15 and up).
     */
    int formatVersion;
    /**
     * Number of leading vertices getVertexLabelGroups scans when its flag is false: the decoders
     * set it to one past the highest vertex index any face uses, findOrAddVertex and the merge
     * constructor to the vertex count.
     */
    int vertexLabelCount;

    /**
     * Links the loaded objects into one program and wraps it in a RenderHandle, or returns null
     * when any object is missing or has a non-positive handle, or when linking fails. On failure
     * the program is detached from every object and deleted, and the info log is printed first
     * when one exists. Any RuntimeException is rethrown through ErrorReporter.wrap with the
     * arguments summarised.
     */
    static final RenderHandle linkShaderProgram(RenderContext context, byte flags, NativeResource[] loads) {
        try {
            linkShaderCount++;
            for (int index = 0; ~index > ~loads.length; index++) {
                // ~handle >= -1 is the same as handle <= 0, so only positive handles pass; all
                // loads are checked before anything is created, so a bad entry costs no GL object.
                if (loads[index] == null || ~loads[index].handle >= -1L) {
                    return null;
                }
            }
            long program = OpenGL.glCreateProgramObjectARB();
            for (int index = 0; index < loads.length; index++) {
                OpenGL.glAttachObjectARB(program, loads[index].handle);
            }
            OpenGL.glLinkProgramARB(program);
            // The result lands in the shared SettingsWriter.scratch[0], and zero there is handled
            // as a failed link. The log queries below write to index 1, so index 0 stays intact
            // for the later check.
            OpenGL.glGetObjectParameterivARB(program, 35714, SettingsWriter.scratch, 0);
            if (~SettingsWriter.scratch[0] == -1) {
                if (~SettingsWriter.scratch[0] == -1) {
                    System.out.println("Shader linking failed:");
                }
                OpenGL.glGetObjectParameterivARB(program, 35716, SettingsWriter.scratch, 1);
                // Only a reported log length above 1 allocates a buffer and prints it.
                if (SettingsWriter.scratch[1] > 1) {
                    byte[] log = new byte[SettingsWriter.scratch[1]];
                    OpenGL.glGetInfoLogARB(program, SettingsWriter.scratch[1], SettingsWriter.scratch, 1, log, 0);
                    System.out.println(new String(log));
                }
                if (~SettingsWriter.scratch[0] == -1) {
                    for (int index = 0; loads.length > index; index++) {
                        OpenGL.glDetachObjectARB(program, loads[index].handle);
                    }
                    OpenGL.glDeleteObjectARB(program);
                    return null;
                }
            }
            if (flags < 39) {
                configTable = null;
            }
            return new RenderHandle(context, program, loads);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "id.H(" + (context != null ? "{...}" : "null") + ',' + flags + ',' + (loads != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Acts only when mode is 2 and loc.contentType equals ClipState.playerContentType; otherwise
     * nothing changes. Without a local display name it clears the model id and name hash; with one
     * it copies the player's name hash, colours and animation into loc and, for an animation id
     * other than -1, looks up its definition and passes it with colorB to
     * LocationModelCache.playSoundEffect.
     */
    static final void applyAnimation(int mode, LocType loc) {
        applyAnimationCount++;
        if (mode == 2 && ~ClipState.playerContentType == ~loc.contentType) {
            if (LocalPlayerHolder.localPlayer.displayName == null) {
                loc.modelId = 0;
                loc.modelNameHash = 0;
            } else {
                loc.modelZoom = 150;
                // Sine of baseOffset/40 scaled by 256 and masked to 0..2047, so negative swings
                // wrap to the top of the range: a sine of -0.5 gives -128, which the mask turns
                // into 1920, and the full range is 0..256 plus 1792..2047.
                loc.rotationX = 0x7ff & (int) (256.0 * Math.sin(ClientRefImpl.baseOffset / 40.0));
                loc.modelType = 5;
                loc.modelId = ChainNode.sequence;
                loc.modelNameHash = StringHasher.hashString(LocalPlayerHolder.localPlayer.displayName, (byte) -128);
                loc.colorA = LocalPlayerHolder.localPlayer.bodyColor;
                loc.animationFrame = 0;
                loc.colorB = LocalPlayerHolder.localPlayer.colorOverride;
                loc.animationId = LocalPlayerHolder.localPlayer.animationId;
                ModelOpcodeDecoder decoder = loc.animationId == -1 ? null : GraphicsState.cache.getMapDefinition(loc.animationId, mode ^ 0xffffff8f);
                if (decoder != null) {
                    LocationModelCache.playSoundEffect((byte) -18, loc.colorB, decoder);
                }
            }
        }
    }

    /**
     * Returns false only when from is below 1000 and to is 1000 or more, or when both are below
     * 1000 and isInRange rejects to but accepts from; every other case returns true. For example
     * 1200 to 300 and 1200 to 1500 give true, while 300 to 1500 gives false.
     */
    static final boolean isCrossingThreshold(int from, int to, int flags) {
        thresholdCount++;
        if (from >= 1000 && to < 1000) {
            return true;
        }
        // ~from > -1001 means from < 1000.
        if (~from > -1001 && to < 1000) {
            if (TiledSpriteTextureOperation.isInRange((byte) -83, to, 4973)) {
                return true;
            }
            if (TiledSpriteTextureOperation.isInRange((byte) -83, from, 4973)) {
                return false;
            }
            return true;
        }
        // ~to <= -1001 means to >= 1000.
        if (from >= 1000 && ~to <= -1001) {
            return true;
        }
        if (flags != 0) {
            configTable = null;
        }
        return false;
    }

    /**
     * Always drops configTable; the other four static references are released only when the
     * argument is -101.
     */
    public static void clearStatics(byte unused) {
        configTable = null;
        if (unused == -101) {
            applet = null;
            strings = null;
            bitBuffer = null;
            alignment = null;
        }
    }

    int faceCount = 0;
    int texturedFaceCount;
    int vertexCount;
    int[] vertexY;
    int[] texturedFaceMapB;
    int[] texturedFaceFlagsC;
    int[] texturedFaceExtraB;
    int[] vertexLabels;
    int[] faceLabelsTmp;
    int[] vertexZ;
    int[] texturedFaceExtraA;
    int[] vertexX;
    int[] texturedFaceMapA;
    int[] texturedFaceMapC;
    short[] texturedFaceVertexB;
    short[] texturedFaceVertexA;
    short[] faceVertexA;
    short[] texturedFaceVertexC;
    short[] faceColors;
    short[] faceGroupMask;
    short[] vertexLabelMasks;
    short[] faceVertexC;
    short[] faceVertexB;
    short[] faceTextures;

    public ModelData() {
        vertexLabelCount = 0;
        formatVersion = 12;
        texturedFaceCount = 0;
        defaultPriority = 0;
        vertexCount = 0;
    }

    /**
     * decodeModern sets formatVersion only when its footer asks for it, and both decoders set
     * defaultPriority only when faces lack per-face priorities, so these defaults must be in place
     * before decoding. An array shorter than two bytes throws on the marker check.
     */
    ModelData(byte[] data) {
        vertexLabelCount = 0;
        formatVersion = 12;
        texturedFaceCount = 0;
        defaultPriority = 0;
        vertexCount = 0;
        // Two trailing 0xFF bytes mark the newer encoding
        if (data[-1 + data.length] == -1 && ~data[data.length - 2] == 0) {
            decodeModern(data, false);
        } else {
            decodeLegacy(data, (byte) -88);
        }
    }

    /**
     * Merges the first count entries of models into one mesh, skipping nulls. A first pass totals
     * vertices, faces, textured faces and list lengths and decides which optional arrays any
     * source needs; a second pass copies faces and list entries, deduplicating vertices by exact
     * coordinates through copyVertexFrom; a third pass copies detail and textured-face data.
     * Arrays are sized for the summed vertex count, so after deduplication vertexCount may be
     * smaller than their length.
     */
    ModelData(ModelData[] models, int count) {
        vertexLabelCount = 0;
        formatVersion = 12;
        texturedFaceCount = 0;
        defaultPriority = 0;
        vertexCount = 0;
        faceCount = 0;
        texturedFaceCount = 0;
        vertexCount = 0;
        int cornerSetCount = 0;
        int tileNodeCount = 0;
        int regionBoundCount = 0;
        int hasFaceAlphas = 0;
        int hasFacePriorities = 0;
        int hasFaceFlags = 0;
        int hasFaceDetails = 0;
        int hasFaceTextures = 0;
        // -1 marks that no model without per-face priorities has been seen yet; the first such
        // model sets the shared default, and a later one with a different default forces a
        // facePriorities array. For example defaults 0 and 10 produce per-face priorities, each
        // face taking its own model's default.
        defaultPriority = -1;
        int hasFaceLabels = 0;
        for (int modelIndex = 0; count > modelIndex; modelIndex++) {
            ModelData model = models[modelIndex];
            if (model != null) {
                texturedFaceCount += model.texturedFaceCount;
                faceCount += model.faceCount;
                vertexCount += model.vertexCount;
                if (model.cornerSets != null) {
                    cornerSetCount += model.cornerSets.length;
                }
                if (model.regionBounds != null) {
                    regionBoundCount += model.regionBounds.length;
                }
                hasFaceAlphas |= model.faceAlphas != null ? 1 : 0;
                if (model.tileNodes != null) {
                    tileNodeCount += model.tileNodes.length;
                }
                hasFaceTextures |= model.faceTextures != null ? 1 : 0;
                hasFaceFlags |= model.faceFlags != null ? 1 : 0;
                if (model.facePriorities != null) {
                    hasFacePriorities = 1;
                } else {
                    if (~defaultPriority == 0) {
                        defaultPriority = model.defaultPriority;
                    }
                    if (defaultPriority != model.defaultPriority) {
                        hasFacePriorities = 1;
                    }
                }
                hasFaceDetails |= model.faceDetails != null ? 1 : 0;
                hasFaceLabels |= model.faceLabelsTmp != null ? 1 : 0;
            }
        }
        vertexY = new int[vertexCount];
        if (hasFaceTextures != 0) {
            faceTextures = new short[faceCount];
        }
        if (tileNodeCount > 0) {
            tileNodes = new TileNode[tileNodeCount];
        }
        faceGroupMask = new short[faceCount];
        faceColors = new short[faceCount];
        if (~cornerSetCount < -1) {
            cornerSets = new CornerSet[cornerSetCount];
        }
        vertexX = new int[vertexCount];
        vertexLabels = new int[vertexCount];
        if (hasFaceAlphas != 0) {
            faceAlphas = new byte[faceCount];
        }
        faceVertexA = new short[faceCount];
        if (hasFaceDetails != 0) {
            faceDetails = new byte[faceCount];
        }
        faceVertexC = new short[faceCount];
        vertexLabelMasks = new short[vertexCount];
        if (~regionBoundCount < -1) {
            regionBounds = new RegionBounds[regionBoundCount];
        }
        vertexZ = new int[vertexCount];
        if (hasFaceFlags != 0) {
            faceFlags = new byte[faceCount];
        }
        if (hasFacePriorities != 0) {
            facePriorities = new byte[faceCount];
        }
        if (hasFaceLabels != 0) {
            faceLabelsTmp = new int[faceCount];
        }
        faceVertexB = new short[faceCount];
        if (~texturedFaceCount < -1) {
            texturedFaceVertexA = new short[texturedFaceCount];
            texturedFaceExtraA = new int[texturedFaceCount];
            texturedFaceMapC = new int[texturedFaceCount];
            texturedFaceMapB = new int[texturedFaceCount];
            texturedFaceVertexB = new short[texturedFaceCount];
            texturedFaceFlagsA = new byte[texturedFaceCount];
            texturedFaceTypes = new byte[texturedFaceCount];
            texturedFaceMapA = new int[texturedFaceCount];
            texturedFaceFlagsC = new int[texturedFaceCount];
            texturedFaceFlagsB = new byte[texturedFaceCount];
            texturedFaceExtraB = new int[texturedFaceCount];
            texturedFaceVertexC = new short[texturedFaceCount];
        }
        // The counts are reset and rebuilt as the copy passes append, so they double as write
        // positions.
        texturedFaceCount = 0;
        int tileIndex = 0;
        int regionIndex = 0;
        vertexCount = 0;
        int cornerIndex = 0;
        faceCount = 0;
        for (int modelIndex = 0; modelIndex < count; modelIndex++) {
            // Model index 3 gets mask 8; the cast keeps 16 bits, so index 15 gives -32768 and
            // indices 16 and up give 0.
            short mask = (short) (1 << modelIndex);
            ModelData model = models[modelIndex];
            if (model != null) {
                if (model.regionBounds != null) {
                    for (int index = 0; ~index > ~model.regionBounds.length; index++) {
                        RegionBounds bounds = model.regionBounds[index];
                        // tileX is rebased by the faces already merged: with 40 faces from earlier
                        // models, tileX 3 becomes 43.
                        regionBounds[regionIndex++] = bounds.withTileX(faceCount + bounds.tileX, (byte) -114);
                    }
                }
                for (int index = 0; model.faceCount > index; index++) {
                    // Faces from sources lacking alphas or flags keep the array default 0, while
                    // missing textures and labels below are filled with -1.
                    if (hasFaceAlphas != 0 && model.faceAlphas != null) {
                        faceAlphas[faceCount] = model.faceAlphas[index];
                    }
                    if (hasFacePriorities != 0) {
                        if (model.facePriorities != null) {
                            facePriorities[faceCount] = model.facePriorities[index];
                        } else {
                            facePriorities[faceCount] = model.defaultPriority;
                        }
                    }
                    if (hasFaceFlags != 0 && model.faceFlags != null) {
                        faceFlags[faceCount] = model.faceFlags[index];
                    }
                    if (hasFaceTextures != 0) {
                        if (model.faceTextures == null) {
                            faceTextures[faceCount] = -1;
                        } else {
                            faceTextures[faceCount] = model.faceTextures[index];
                        }
                    }
                    if (hasFaceLabels != 0) {
                        if (model.faceLabelsTmp != null) {
                            faceLabelsTmp[faceCount] = model.faceLabelsTmp[index];
                        } else {
                            faceLabelsTmp[faceCount] = -1;
                        }
                    }
                    // Each face vertex index becomes an index in the merged vertex list; matching
                    // coordinates from an earlier model reuse that vertex.
                    faceVertexA[faceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.faceVertexA[index]);
                    faceVertexB[faceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.faceVertexB[index]);
                    faceVertexC[faceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.faceVertexC[index]);
                    faceGroupMask[faceCount] = mask;
                    faceColors[faceCount] = model.faceColors[index];
                    faceCount++;
                }
                if (model.cornerSets != null) {
                    for (int index = 0; ~index > ~model.cornerSets.length; index++) {
                        int startXIndex = copyVertexFrom(mask, model, (byte) -75, model.cornerSets[index].vertexA);
                        int startYIndex = copyVertexFrom(mask, model, (byte) -75, model.cornerSets[index].vertexB);
                        int depthIndex = copyVertexFrom(mask, model, (byte) -75, model.cornerSets[index].vertexC);
                        cornerSets[cornerIndex] = model.cornerSets[index].withOffsets(startYIndex, depthIndex, 1, startXIndex);
                        cornerIndex++;
                    }
                }
                if (model.tileNodes != null) {
                    for (int index = 0; ~model.tileNodes.length < ~index; index++) {
                        int tileVertex = copyVertexFrom(mask, model, (byte) -75, model.tileNodes[index].tileY);
                        tileNodes[tileIndex] = model.tileNodes[index].copyWithY(0, tileVertex);
                        tileIndex++;
                    }
                }
            }
        }
        // All merged vertices take part in label grouping.
        vertexLabelCount = vertexCount;
        int faceDetailIndex = 0;
        // Runs after all face vertices exist; texturedFaceCount again starts at 0 and counts the
        // textured faces copied so far.
        for (int modelIndex = 0; count > modelIndex; modelIndex++) {
            short mask = (short) (1 << modelIndex);
            ModelData model = models[modelIndex];
            if (model != null) {
                for (int index = 0; index < model.faceCount; index++) {
                    if (hasFaceDetails != 0) {
                        // A model's details are written before its textured faces are appended, so
                        // the added offset is the number of textured faces from earlier models:
                        // with 2 earlier ones, detail 1 becomes 3 and -1 stays -1.
                        faceDetails[faceDetailIndex++] = (byte) (model.faceDetails != null && ~model.faceDetails[index] != 0 ? model.faceDetails[index] + texturedFaceCount : -1);
                    }
                }
                for (int index = 0; ~model.texturedFaceCount < ~index; index++) {
                    byte type = texturedFaceTypes[texturedFaceCount] = model.texturedFaceTypes[index];
                    if (type == 0) {
                        // Only type 0 vertex indices go through copyVertexFrom; types 1 to 3 copy
                        // their indices as stored.
                        texturedFaceVertexA[texturedFaceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.texturedFaceVertexA[index]);
                        texturedFaceVertexB[texturedFaceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.texturedFaceVertexB[index]);
                        texturedFaceVertexC[texturedFaceCount] = (short) copyVertexFrom(mask, model, (byte) -75, model.texturedFaceVertexC[index]);
                    }
                    // The two tests mean 1 <= type <= 3; type 2 also gets the extra values below.
                    if (~type <= -2 && ~type >= -4) {
                        texturedFaceVertexA[texturedFaceCount] = model.texturedFaceVertexA[index];
                        texturedFaceVertexB[texturedFaceCount] = model.texturedFaceVertexB[index];
                        texturedFaceVertexC[texturedFaceCount] = model.texturedFaceVertexC[index];
                        texturedFaceMapA[texturedFaceCount] = model.texturedFaceMapA[index];
                        texturedFaceMapB[texturedFaceCount] = model.texturedFaceMapB[index];
                        texturedFaceMapC[texturedFaceCount] = model.texturedFaceMapC[index];
                        texturedFaceFlagsA[texturedFaceCount] = model.texturedFaceFlagsA[index];
                        texturedFaceFlagsB[texturedFaceCount] = model.texturedFaceFlagsB[index];
                        texturedFaceFlagsC[texturedFaceCount] = model.texturedFaceFlagsC[index];
                    }
                    if (type == 2) {
                        texturedFaceExtraA[texturedFaceCount] = model.texturedFaceExtraA[index];
                        texturedFaceExtraB[texturedFaceCount] = model.texturedFaceExtraB[index];
                    }
                    texturedFaceCount++;
                }
            }
        }
    }

    /**
     * Allocates fixed capacities for the vertex arrays, every per-face array that addFace writes
     * plus labels and priorities, and the textured-face arrays when textured is positive, while
     * the counts stay 0 so findOrAddVertex, addFace and addTexturedFace can append. None of them
     * checks capacity, so appending past it throws ArrayIndexOutOfBoundsException.
     */
    ModelData(int vertices, int faces, int textured) {
        vertexLabelCount = 0;
        formatVersion = 12;
        texturedFaceCount = 0;
        defaultPriority = 0;
        vertexCount = 0;
        vertexLabels = new int[vertices];
        vertexY = new int[vertices];
        vertexX = new int[vertices];
        faceLabelsTmp = new int[faces];
        faceColors = new short[faces];
        faceTextures = new short[faces];
        vertexZ = new int[vertices];
        faceVertexB = new short[faces];
        faceDetails = new byte[faces];
        faceVertexA = new short[faces];
        faceAlphas = new byte[faces];
        faceVertexC = new short[faces];
        faceFlags = new byte[faces];
        if (~textured < -1) {
            texturedFaceMapB = new int[textured];
            texturedFaceFlagsB = new byte[textured];
            texturedFaceExtraB = new int[textured];
            texturedFaceMapA = new int[textured];
            texturedFaceVertexB = new short[textured];
            texturedFaceVertexC = new short[textured];
            texturedFaceFlagsA = new byte[textured];
            texturedFaceExtraA = new int[textured];
            texturedFaceTypes = new byte[textured];
            texturedFaceVertexA = new short[textured];
            texturedFaceMapC = new int[textured];
            texturedFaceFlagsC = new int[textured];
        }
        facePriorities = new byte[faces];
    }

    /**
     * Returns the index of a vertex with exactly these coordinates, scanning linearly from 0, or
     * appends one and returns its new index; the argument order is z, x, unused, y. Each call
     * costs time proportional to vertexCount, and appending sets vertexLabelCount to the new
     * vertex count.
     */
    final int findOrAddVertex(int z, int x, int unused, int y) {
        findOrAddVertexCount++;
        for (int index = 0; index < vertexCount; index++) {
            if (~x == ~vertexX[index] && ~y == ~vertexY[index] && vertexZ[index] == z) {
                return index;
            }
        }
        vertexX[vertexCount] = x;
        vertexY[vertexCount] = y;
        if (unused != -19591) {
            faceAlphas = null;
        }
        vertexZ[vertexCount] = z;
        vertexLabelCount = vertexCount + 1;
        return vertexCount++;
    }

    /**
     * Buckets face indices by faceLabelsTmp with a counting sort: count each label, allocate one
     * array per label from 0 to the highest, reset the counts, then refill them as write
     * positions. Negative labels are left out and each bucket lists faces in ascending order. With
     * labels {2, -1, 0, 2} the result is [[2], [], [0, 3]]; with no labelled faces it is one empty
     * array. Labels must be below 256, the size of the counter array.
     */
    final int[][] getFaceLabelGroups(byte mode) {
        faceLabelGroupCount++;
        if (mode != 0) {
            addTexturedFace((short) -50, (byte) 103, -43, (short) -17, (short) -33, (byte) -83, (short) -7, (short) -98, (short) 95, (byte) -117);
        }
        int[] counts = new int[256];
        int maxLabel = 0;
        for (int face = 0; ~faceCount < ~face; face++) {
            int label = faceLabelsTmp[face];
            if (label >= 0) {
                counts[label]++;
                if (label > maxLabel) {
                    maxLabel = label;
                }
            }
        }
        int[][] groups = new int[1 + maxLabel][];
        for (int group = 0; ~group >= ~maxLabel; group++) {
            groups[group] = new int[counts[group]];
            counts[group] = 0;
        }
        for (int face = 0; faceCount > face; face++) {
            int label = faceLabelsTmp[face];
            if (~label <= -1) {
                groups[label][counts[label]++] = face;
            }
        }
        return groups;
    }

    /**
     * Multiplies every vertex coordinate by 2^shift by shifting left, so shift 2 turns 5 into 20.
     * Texture map values A and B are scaled the same way, and C too except for type 1 textured
     * faces (~type != -2 means type != 1). The map loop runs only when textured faces exist and
     * texturedFaceMapA was allocated.
     */
    final void shiftCoordinates(byte unused, int shift) {
        shiftCount++;
        if (unused <= 111) {
            texturedFaceFlagsB = null;
        }
        for (int vertex = 0; vertex < vertexCount; vertex++) {
            vertexX[vertex] <<= shift;
            vertexY[vertex] <<= shift;
            vertexZ[vertex] <<= shift;
        }
        if (~texturedFaceCount < -1 && texturedFaceMapA != null) {
            for (int texFace = 0; texturedFaceMapA.length > texFace; texFace++) {
                texturedFaceMapA[texFace] <<= shift;
                texturedFaceMapB[texFace] <<= shift;
                if (~texturedFaceTypes[texFace] != -2) {
                    texturedFaceMapC[texFace] <<= shift;
                }
            }
        }
    }

    /**
     * Adds the offsets to every vertex only when flag is 19316; any other flag leaves the mesh and
     * the counter untouched.
     */
    final void translate(int dx, int flag, int dy, int dz) {
        if (flag == 19316) {
            for (int vertex = 0; vertexCount > vertex; vertex++) {
                vertexX[vertex] += dx;
                vertexY[vertex] += dy;
                vertexZ[vertex] += dz;
            }
            translateCount++;
        }
    }

    /**
     * Replaces oldId with newId in faceTextures for faces from index from up to faceCount; a mesh
     * without a texture array is left as is, and a start at or past faceCount changes nothing.
     */
    final void replaceTextureId(short newId, int from, short oldId) {
        replaceTextureCount++;
        if (faceTextures != null) {
            for (int face = from; ~faceCount < ~face; face++) {
                if (~oldId == ~faceTextures[face]) {
                    faceTextures[face] = newId;
                }
            }
        }
    }

    /**
     * Maps a vertex index of model into this mesh: if a vertex with identical coordinates exists,
     * its index is returned and mask is merged into its vertexLabelMasks entry through BitUtil.or,
     * keeping the label it already had. Otherwise the coordinates, mask and source label (-1 when
     * the source has no labels) are appended and the new index returned.
     */
    private final int copyVertexFrom(short mask, ModelData model, byte unused, int index) {
        copyVertexCount++;
        int x = model.vertexX[index];
        int y = model.vertexY[index];
        int z = model.vertexZ[index];
        for (int vertex = 0; ~vertex > ~vertexCount; vertex++) {
            if (~x == ~vertexX[vertex] && ~vertexY[vertex] == ~y && ~z == ~vertexZ[vertex]) {
                vertexLabelMasks[vertex] = (short) BitUtil.or(vertexLabelMasks[vertex], mask);
                return vertex;
            }
        }
        vertexX[vertexCount] = x;
        vertexY[vertexCount] = y;
        vertexZ[vertexCount] = z;
        if (unused != -75) {
            return 22;
        }
        vertexLabelMasks[vertexCount] = mask;
        vertexLabels[vertexCount] = model.vertexLabels == null ? -1 : model.vertexLabels[index];
        return vertexCount++;
    }

    /**
     * Decodes the format whose 23-byte footer ends in two 0xFF bytes. The footer gives the counts,
     * a feature bit field, one mode byte each for priorities, face flags, face labels, face
     * textures and vertex labels, and five block lengths; from these the method computes where
     * every block starts and reads them with seven Buffer cursors over the same array. Vertices,
     * face attributes, face indices, textured faces and the optional corner, tile and region lists
     * are read in that order.
     */
    private final void decodeModern(byte[] data, boolean flag) {
        decodeModernCount++;
        Buffer main = new Buffer(data);
        Buffer typeStream = new Buffer(data);
        Buffer priorityStream = new Buffer(data);
        Buffer flagStream = new Buffer(data);
        Buffer labelStream = new Buffer(data);
        Buffer textureStream = new Buffer(data);
        Buffer detailStream = new Buffer(data);
        // Footer layout: 2+2+1+1 bytes of counts and flags, 5 mode bytes and 5 two-byte lengths
        // make 21 bytes, followed by the two marker bytes.
        main.position = -23 + data.length;
        vertexCount = main.getUnsignedShort(flag);
        faceCount = main.getUnsignedShort(false);
        this.texturedFaceCount = main.getUnsignedByte(255);
        int flags = main.getUnsignedByte(255);
        // Flag bits: 1 per-face alpha, 2 corner and tile lists, 4 region list, 8 version byte.
        int hasFaceAlpha = ~(flags & 1) == -2 ? 1 : 0;
        int hasCornerData = (flags & 2) == 2 ? 1 : 0;
        int hasRegionData = ~(4 & flags) == -5 ? 1 : 0;
        // Bit 8 means a version byte sits just before the footer: stepping back 7 from length-17
        // reaches length-24, and stepping forward 6 after the read returns to length-17 for the
        // mode bytes.
        if ((~(8 & flags) == -9 ? 1 : 0) != 0) {
            main.position -= 7;
            formatVersion = main.getUnsignedByte(255);
            main.position += 6;
        }
        int priorityMode = main.getUnsignedByte(255);
        int faceFlagMode = main.getUnsignedByte(255);
        int faceLabelMode = main.getUnsignedByte(255);
        int faceTextureMode = main.getUnsignedByte(255);
        int vertexLabelMode = main.getUnsignedByte(255);
        int streamLen1 = main.getUnsignedShort(false);
        int streamLen2 = main.getUnsignedShort(false);
        int streamLen3 = main.getUnsignedShort(false);
        int streamLen4 = main.getUnsignedShort(false);
        int streamLen5 = main.getUnsignedShort(false);
        int simpleCount = 0;
        int mappedCount = 0;
        int extendedCount = 0;
        // The textured-face type bytes open the array, one per textured face. Type 2 counts as
        // both mapped and extended, since it reads from both sets of blocks.
        if (this.texturedFaceCount > 0) {
            main.position = 0;
            texturedFaceTypes = new byte[this.texturedFaceCount];
            for (int texFace = 0; ~this.texturedFaceCount < ~texFace; texFace++) {
                byte type = texturedFaceTypes[texFace] = main.getByte(8);
                if (~type == -1) {
                    simpleCount++;
                }
                if (type >= 1 && ~type >= -4) {
                    mappedCount++;
                }
                if (~type == -3) {
                    extendedCount++;
                }
            }
        }
        // Byte offsets of the data blocks that follow one another in the buffer
        int texturedCount = this.texturedFaceCount;
        // With 2 textured faces, 10 vertices, 12 faces, no alpha and priority mode 255: vertex
        // flags start at 2, face types at 12, per-face priorities at 24, and the next block at 36.
        int vertexFlagsOffset = texturedCount;
        int faceAlphaEnd = texturedCount + vertexCount;
        int faceAlphaOffset = faceAlphaEnd;
        if (hasFaceAlpha != 0) {
            faceAlphaEnd += faceCount;
        }
        int faceTypeOffset = faceAlphaEnd;
        int faceDataEnd = faceAlphaEnd + faceCount;
        int facePriorityOffset = faceDataEnd;
        if (priorityMode == 255) {
            faceDataEnd += faceCount;
        }
        int faceLabelOffset = faceDataEnd;
        if (~faceLabelMode == -2) {
            faceDataEnd += faceCount;
        }
        int vertexLabelOffset = faceDataEnd;
        if (vertexLabelMode == 1) {
            faceDataEnd += vertexCount;
        }
        int faceFlagOffset = faceDataEnd;
        if (~faceFlagMode == -2) {
            faceDataEnd += faceCount;
        }
        int faceIndexOffset = faceDataEnd;
        // Face indices take streamLen4 bytes, then face textures two bytes per face when the
        // texture mode is 1, then details streamLen5 bytes, two-byte colours per face, and the X,
        // Y and Z delta blocks of streamLen1 to streamLen3 bytes.
        int faceTextureEnd = faceDataEnd + streamLen4;
        int faceTextureOffset = faceTextureEnd;
        if (faceTextureMode == 1) {
            faceTextureEnd += 2 * faceCount;
        }
        int faceDetailOffset = faceTextureEnd;
        int faceDetailEnd = faceTextureEnd + streamLen5;
        int faceColorOffset = faceDetailEnd;
        int faceColorEnd = faceDetailEnd + 2 * faceCount;
        int vertexXOffset = faceColorEnd;
        int vertexXEnd = faceColorEnd + streamLen1;
        int vertexYOffset = vertexXEnd;
        int vertexYEnd = vertexXEnd + streamLen2;
        int vertexZOffset = vertexYEnd;
        int vertexZEnd = vertexYEnd + streamLen3;
        int simpleTextureOffset = vertexZEnd;
        int simpleTextureEnd = vertexZEnd + simpleCount * 6;
        int mappedVertexOffset = simpleTextureEnd;
        int mappedVertexEnd = simpleTextureEnd + 6 * mappedCount;
        // Bytes per mapped face in the map block: three 2-byte values below version 14, 2+3+2 at
        // version 14, three 3-byte values from 15 on, matching the reads in the textured-face
        // loop.
        int texturedScale = 6;
        if (formatVersion == 14) {
            texturedScale = 7;
        } else if (~formatVersion <= -16) {
            texturedScale = 9;
        }
        int textureMapOffset = mappedVertexEnd;
        int textureMapEnd = mappedVertexEnd + mappedCount * texturedScale;
        int textureFlagAOffset = textureMapEnd;
        int textureFlagAEnd = textureMapEnd + mappedCount;
        int textureFlagBOffset = textureFlagAEnd;
        int textureFlagBEnd = textureFlagAEnd + mappedCount;
        int textureFlagCOffset = textureFlagBEnd;
        // The flag-C block also holds the two extra bytes of each type 2 face, read right after
        // its flag C from the same cursor.
        int textureFlagCEnd = textureFlagBEnd + (mappedCount + extendedCount * 2);
        if (priorityMode != 255) {
            defaultPriority = (byte) priorityMode;
        } else {
            facePriorities = new byte[faceCount];
        }
        faceVertexA = new short[faceCount];
        // Details exist only when faces carry textures and textured faces exist; bytes are read
        // only for faces whose texture is not -1.
        if (~faceTextureMode == -2 && ~this.texturedFaceCount < -1) {
            faceDetails = new byte[faceCount];
        }
        if (~vertexLabelMode == -2) {
            vertexLabels = new int[vertexCount];
        }
        faceVertexC = new short[faceCount];
        faceColors = new short[faceCount];
        if (faceLabelMode == 1) {
            faceLabelsTmp = new int[faceCount];
        }
        vertexZ = new int[vertexCount];
        main.position = vertexFlagsOffset;
        vertexX = new int[vertexCount];
        faceVertexB = new short[faceCount];
        // The corner, tile and region lists follow directly after the last textured-face block.
        int footerOffset = textureFlagCEnd;
        if (~this.texturedFaceCount < -1) {
            texturedFaceVertexA = new short[this.texturedFaceCount];
            texturedFaceVertexB = new short[this.texturedFaceCount];
            // Indexed by textured face below (and by the merge and shiftCoordinates), so one
            // slot per textured face, not per mapped or extended one.
            if (extendedCount > 0) {
                texturedFaceExtraB = new int[texturedFaceCount];
                texturedFaceExtraA = new int[texturedFaceCount];
            }
            texturedFaceVertexC = new short[this.texturedFaceCount];
            if (mappedCount > 0) {
                texturedFaceMapC = new int[texturedFaceCount];
                texturedFaceMapA = new int[texturedFaceCount];
                texturedFaceMapB = new int[texturedFaceCount];
                texturedFaceFlagsC = new int[texturedFaceCount];
                texturedFaceFlagsA = new byte[texturedFaceCount];
                texturedFaceFlagsB = new byte[texturedFaceCount];
            }
        }
        if (hasFaceAlpha != 0) {
            faceAlphas = new byte[faceCount];
        }
        if (faceFlagMode == 1) {
            faceFlags = new byte[faceCount];
        }
        vertexY = new int[vertexCount];
        if (~faceTextureMode == -2) {
            faceTextures = new short[faceCount];
        }
        // In this pass typeStream reads X deltas, priorityStream Y deltas, flagStream Z deltas and
        // labelStream vertex labels; later passes point the same cursors at other blocks.
        typeStream.position = vertexXOffset;
        priorityStream.position = vertexYOffset;
        flagStream.position = vertexZOffset;
        labelStream.position = vertexLabelOffset;
        int vertexXStart = 0;
        int vertexYStart = 0;
        int vertexZStart = 0;
        for (int vertex = 0; vertexCount > vertex; vertex++) {
            // Bits 1, 2 and 4 of each vertex flag byte say whether an X, Y or Z delta is present;
            // absent deltas are 0 and each coordinate adds to the previous vertex's. From (10, 0,
            // 4), flags 5 with deltas 3 and 2 give (13, 0, 6).
            int vertexFlags = main.getUnsignedByte(255);
            int dx = 0;
            if ((1 & vertexFlags) != 0) {
                dx = typeStream.getSmartUnsigned(-1);
            }
            int dy = 0;
            if (~(vertexFlags & 2) != -1) {
                dy = priorityStream.getSmartUnsigned(-1);
            }
            int dz = 0;
            if ((vertexFlags & 4) != 0) {
                dz = flagStream.getSmartUnsigned(-1);
            }
            vertexX[vertex] = dx + vertexXStart;
            vertexY[vertex] = dy + vertexYStart;
            vertexZ[vertex] = vertexZStart + dz;
            vertexYStart = vertexY[vertex];
            vertexXStart = vertexX[vertex];
            vertexZStart = vertexZ[vertex];
            if (~vertexLabelMode == -2) {
                vertexLabels[vertex] = labelStream.getUnsignedByte(255);
            }
        }
        main.position = faceColorOffset;
        typeStream.position = faceAlphaOffset;
        priorityStream.position = facePriorityOffset;
        flagStream.position = faceFlagOffset;
        labelStream.position = faceLabelOffset;
        textureStream.position = faceTextureOffset;
        detailStream.position = faceDetailOffset;
        for (int face = 0; faceCount > face; face++) {
            faceColors[face] = (short) main.getUnsignedShort(flag);
            if (hasFaceAlpha != 0) {
                faceAlphas[face] = typeStream.getByte(8);
            }
            if (~priorityMode == -256) {
                facePriorities[face] = priorityStream.getByte(8);
            }
            if (~faceFlagMode == -2) {
                faceFlags[face] = flagStream.getByte(8);
            }
            if (~faceLabelMode == -2) {
                faceLabelsTmp[face] = labelStream.getUnsignedByte(255);
            }
            if (faceTextureMode == 1) {
                // Texture ids are stored plus one, so a stored 0 becomes -1 for an untextured
                // face.
                faceTextures[face] = (short) (-1 + textureStream.getUnsignedShort(false));
            }
            if (faceDetails != null) {
                if (~faceTextures[face] == 0) {
                    faceDetails[face] = -1;
                } else {
                    // Details are also stored plus one, and bytes are consumed only for textured
                    // faces, which is why the block length comes from the footer rather than the
                    // face count.
                    faceDetails[face] = (byte) (-1 + detailStream.getUnsignedByte(255));
                }
            }
        }
        main.position = faceIndexOffset;
        // Tracks the highest vertex index any face uses; it is incremented after the loop so
        // vertexLabelCount ends as that index plus one, or 0 with no faces.
        vertexLabelCount = -1;
        typeStream.position = faceTypeOffset;
        short v1 = 0;
        short v2 = 0;
        short v3 = 0;
        short last = 0;
        // Faces are strip-coded: type 1 reads three new indices, each a delta from the one before
        // (the first from the last index read), while types 2, 3 and 4 reuse two indices of the
        // previous face and read only a new third. From (0, 1, 2), type 2 with delta 1 gives (0,
        // 2, 3), type 3 with delta 1 then gives (3, 2, 4), and type 4 with delta 1 then gives (2,
        // 3, 5). Any other type byte leaves the face's indices at 0.
        for (int face = 0; ~faceCount < ~face; face++) {
            int faceType = typeStream.getUnsignedByte(255);
            if (faceType == 1) {
                v1 = (short) (main.getSmartUnsigned(-1) + last);
                v2 = (short) (main.getSmartUnsigned(-1) + v1);
                v3 = (short) (main.getSmartUnsigned(-1) + v2);
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (vertexLabelCount < v1) {
                    vertexLabelCount = v1;
                }
                if (vertexLabelCount < v2) {
                    vertexLabelCount = v2;
                }
                if (vertexLabelCount < v3) {
                    vertexLabelCount = v3;
                }
            }
            // Type 2: the old third index becomes the second.
            if (~faceType == -3) {
                v2 = v3;
                v3 = (short) (main.getSmartUnsigned(-1) + last);
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (vertexLabelCount < v3) {
                    vertexLabelCount = v3;
                }
            }
            // Type 3: the old third index becomes the first.
            if (~faceType == -4) {
                v1 = v3;
                v3 = (short) (main.getSmartUnsigned(-1) + last);
                last = v3;
                faceVertexA[face] = v1;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (vertexLabelCount < v3) {
                    vertexLabelCount = v3;
                }
            }
            // Type 4: the first two indices swap places.
            if (faceType == 4) {
                short swap = v1;
                v1 = v2;
                v3 = (short) (main.getSmartUnsigned(-1) + last);
                v2 = swap;
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (~v3 < ~vertexLabelCount) {
                    vertexLabelCount = v3;
                }
            }
        }
        // Textured faces read from several cursors: main from the simple block for type 0,
        // typeStream the mapped vertex indices, priorityStream the map values, and flagStream,
        // labelStream and textureStream the flag A, B and C blocks.
        main.position = simpleTextureOffset;
        vertexLabelCount++;
        typeStream.position = mappedVertexOffset;
        priorityStream.position = textureMapOffset;
        flagStream.position = textureFlagAOffset;
        labelStream.position = textureFlagBOffset;
        textureStream.position = textureFlagCOffset;
        for (int texFace = 0; ~this.texturedFaceCount < ~texFace; texFace++) {
            int type = texturedFaceTypes[texFace] & 0xff;
            if (~type == -1) {
                texturedFaceVertexA[texFace] = (short) main.getUnsignedShort(flag);
                texturedFaceVertexB[texFace] = (short) main.getUnsignedShort(false);
                texturedFaceVertexC[texFace] = (short) main.getUnsignedShort(flag);
            }
            if (type == 1) {
                texturedFaceVertexA[texFace] = (short) typeStream.getUnsignedShort(false);
                texturedFaceVertexB[texFace] = (short) typeStream.getUnsignedShort(false);
                texturedFaceVertexC[texFace] = (short) typeStream.getUnsignedShort(false);
                // Below version 14 three 2-byte maps are read, version 14 makes the middle one 3
                // bytes, and version 15 and up reads three 3-byte values; ~formatVersion > -15
                // means formatVersion < 14.
                if (formatVersion < 15) {
                    texturedFaceMapA[texFace] = priorityStream.getUnsignedShort(flag);
                    if (~formatVersion > -15) {
                        texturedFaceMapB[texFace] = priorityStream.getUnsignedShort(false);
                    } else {
                        texturedFaceMapB[texFace] = priorityStream.getMediumLE(85);
                    }
                    texturedFaceMapC[texFace] = priorityStream.getUnsignedShort(flag);
                } else {
                    texturedFaceMapA[texFace] = priorityStream.getMediumLE(97);
                    texturedFaceMapB[texFace] = priorityStream.getMediumLE(106);
                    texturedFaceMapC[texFace] = priorityStream.getMediumLE(126);
                }
                texturedFaceFlagsA[texFace] = flagStream.getByte(8);
                texturedFaceFlagsB[texFace] = labelStream.getByte(8);
                texturedFaceFlagsC[texFace] = textureStream.getByte(8);
            }
            if (~type == -3) {
                texturedFaceVertexA[texFace] = (short) typeStream.getUnsignedShort(false);
                texturedFaceVertexB[texFace] = (short) typeStream.getUnsignedShort(false);
                texturedFaceVertexC[texFace] = (short) typeStream.getUnsignedShort(false);
                if (formatVersion < 15) {
                    texturedFaceMapA[texFace] = priorityStream.getUnsignedShort(false);
                    if (formatVersion >= 14) {
                        texturedFaceMapB[texFace] = priorityStream.getMediumLE(87);
                    } else {
                        texturedFaceMapB[texFace] = priorityStream.getUnsignedShort(false);
                    }
                    texturedFaceMapC[texFace] = priorityStream.getUnsignedShort(false);
                } else {
                    texturedFaceMapA[texFace] = priorityStream.getMediumLE(105);
                    texturedFaceMapB[texFace] = priorityStream.getMediumLE(124);
                    texturedFaceMapC[texFace] = priorityStream.getMediumLE(92);
                }
                texturedFaceFlagsA[texFace] = flagStream.getByte(8);
                texturedFaceFlagsB[texFace] = labelStream.getByte(8);
                texturedFaceFlagsC[texFace] = textureStream.getByte(8);
                texturedFaceExtraA[texFace] = textureStream.getByte(8);
                texturedFaceExtraB[texFace] = textureStream.getByte(8);
            }
            if (~type == -4) {
                texturedFaceVertexA[texFace] = (short) typeStream.getUnsignedShort(flag);
                texturedFaceVertexB[texFace] = (short) typeStream.getUnsignedShort(false);
                texturedFaceVertexC[texFace] = (short) typeStream.getUnsignedShort(false);
                if (formatVersion < 15) {
                    texturedFaceMapA[texFace] = priorityStream.getUnsignedShort(false);
                    if (formatVersion >= 14) {
                        texturedFaceMapB[texFace] = priorityStream.getMediumLE(80);
                    } else {
                        texturedFaceMapB[texFace] = priorityStream.getUnsignedShort(false);
                    }
                    texturedFaceMapC[texFace] = priorityStream.getUnsignedShort(false);
                } else {
                    texturedFaceMapA[texFace] = priorityStream.getMediumLE(85);
                    texturedFaceMapB[texFace] = priorityStream.getMediumLE(126);
                    texturedFaceMapC[texFace] = priorityStream.getMediumLE(90);
                }
                texturedFaceFlagsA[texFace] = flagStream.getByte(8);
                texturedFaceFlagsB[texFace] = labelStream.getByte(8);
                texturedFaceFlagsC[texFace] = textureStream.getByte(8);
            }
        }
        main.position = footerOffset;
        // Each corner entry gives a value startX and a face index startY; the CornerSet takes that
        // face's three vertex indices and its priority, per face or the shared default, so startY
        // must be below faceCount.
        if (hasCornerData != 0) {
            int count = main.getUnsignedByte(255);
            if (count > 0) {
                cornerSets = new CornerSet[count];
                for (int index = 0; ~count < ~index; index++) {
                    int startX = main.getUnsignedShort(false);
                    int startY = main.getUnsignedShort(false);
                    byte facePriority;
                    if (priorityMode == 255) {
                        facePriority = facePriorities[startY];
                    } else {
                        facePriority = (byte) priorityMode;
                    }
                    cornerSets[index] = new CornerSet(startX, faceVertexA[startY], faceVertexB[startY], faceVertexC[startY], facePriority);
                }
            }
            // The tile list is read under the same flag bit as the corners, right after them, even
            // when the corner count is 0.
            int tileCount = main.getUnsignedByte(255);
            if (~tileCount < -1) {
                tileNodes = new TileNode[tileCount];
                for (int index = 0; ~index > ~tileCount; index++) {
                    int tileX = main.getUnsignedShort(false);
                    int tileY = main.getUnsignedShort(false);
                    tileNodes[index] = new TileNode(tileX, tileY);
                }
            }
        }
        if (hasRegionData != 0) {
            // Each region entry is two 2-byte values, an unsigned byte and a signed byte.
            int count = main.getUnsignedByte(255);
            if (count > 0) {
                regionBounds = new RegionBounds[count];
                for (int index = 0; index < count; index++) {
                    int tileX = main.getUnsignedShort(false);
                    int tileY = main.getUnsignedShort(flag);
                    int tileDepth = main.getUnsignedByte(255);
                    byte tileFlags = main.getByte(8);
                    regionBounds[index] = new RegionBounds(tileX, tileY, tileDepth, tileFlags);
                }
            }
        }
    }

    /**
     * Buckets vertex indices by vertexLabels with the same counting sort as getFaceLabelGroups.
     * With flag false only the first vertexLabelCount vertices are scanned, with flag true all
     * vertexCount; negative labels are skipped, labels must stay under 256, and vertexLabels must
     * be allocated.
     */
    final int[][] getVertexLabelGroups(int unused, boolean flag) {
        vertexLabelGroupCount++;
        int[] counts = new int[256];
        int maxLabel = 0;
        int limit = !flag ? vertexLabelCount : vertexCount;
        for (int vertex = unused; vertex < limit; vertex++) {
            int label = vertexLabels[vertex];
            if (~label <= -1) {
                counts[label]++;
                if (maxLabel < label) {
                    maxLabel = label;
                }
            }
        }
        int[][] groups = new int[maxLabel - -1][];
        for (int group = 0; maxLabel >= group; group++) {
            groups[group] = new int[counts[group]];
            counts[group] = 0;
        }
        for (int vertex = 0; ~vertex > ~limit; vertex++) {
            int label = vertexLabels[vertex];
            if (label >= 0) {
                groups[label][counts[label]++] = vertex;
            }
        }
        return groups;
    }

    /**
     * Buckets the indices of regionBounds entries by their tileY with the same counting sort;
     * entries with negative tileY are skipped. regionBounds must be non-null, so the mesh needs a
     * region list.
     */
    final int[][] getBoneGroups(int seed) {
        boneGroupCount++;
        int[] counts = new int[256];
        int maxGroup = 0;
        for (int region = 0; region < regionBounds.length; region++) {
            int tileY = regionBounds[region].tileY;
            if (~tileY <= -1) {
                if (~tileY < ~maxGroup) {
                    maxGroup = tileY;
                }
                counts[tileY]++;
            }
        }
        int[][] groups = new int[1 + maxGroup][];
        int spread = 25 % ((seed - 42) / 49);
        for (int group = 0; group <= maxGroup; group++) {
            groups[group] = new int[counts[group]];
            counts[group] = 0;
        }
        for (int region = 0; ~region > ~regionBounds.length; region++) {
            int tileY = regionBounds[region].tileY;
            if (~tileY <= -1) {
                groups[tileY][counts[tileY]++] = region;
            }
        }
        return groups;
    }

    /**
     * Appends a face at faceCount, writing its vertex indices, alpha, detail, colour, flags and
     * texture id, and returns its index. Those arrays must be allocated, as the capacity
     * constructor does; facePriorities and faceLabelsTmp are not written, so the new face keeps 0
     * in both.
     */
    final int addFace(short textureId, int vertexB, byte alpha, byte flags, int check, short color, int vertexC, byte detail, int vertexA) {
        if (check != -1587) {
            applyAnimation(-119, null);
        }
        faceVertexA[faceCount] = (short) vertexA;
        addFaceCount++;
        faceVertexB[faceCount] = (short) vertexB;
        faceVertexC[faceCount] = (short) vertexC;
        faceAlphas[faceCount] = alpha;
        faceDetails[faceCount] = detail;
        faceColors[faceCount] = color;
        faceFlags[faceCount] = flags;
        faceTextures[faceCount] = textureId;
        return faceCount++;
    }

    /**
     * Rotates every vertex using TrigTables sine and cosine indexed by angle, in the fixed order
     * pitch (X and Y), yaw (Y and Z), then roll (X and Z); an angle of 0 skips its step. Rotations
     * do not commute, so reordering the steps changes the result.
     */
    final void rotate(int yaw, int pitch, int flag, int roll) {
        if (flag != -1001) {
            regionBounds = null;
        }
        rotateCount++;
        if (~pitch != -1) {
            int sin = TrigTables.sinTable[pitch];
            int cos = TrigTables.cosTable[pitch];
            for (int vertex = 0; vertexCount > vertex; vertex++) {
                // Java uses only the low five bits of an int shift count, so each of these shifts
                // is a right shift by 14 that scales the table products back down. The new X is
                // held in a temporary because the Y formula still needs the old X; with sin 0 and
                // cos 16384 a vertex stays unchanged.
                int newX = vertexX[vertex] * cos + sin * vertexY[vertex] >> -1075407634;
                vertexY[vertex] = -(vertexX[vertex] * sin) + vertexY[vertex] * cos >> -891982002;
                vertexX[vertex] = newX;
            }
        }
        if (~yaw != -1) {
            int sin = TrigTables.sinTable[yaw];
            int cos = TrigTables.cosTable[yaw];
            for (int vertex = 0; ~vertexCount < ~vertex; vertex++) {
                int newY = -(sin * vertexZ[vertex]) + cos * vertexY[vertex] >> 1948857486;
                vertexZ[vertex] = vertexZ[vertex] * cos + sin * vertexY[vertex] >> -1924601682;
                vertexY[vertex] = newY;
            }
        }
        if (~roll != -1) {
            int sin = TrigTables.sinTable[roll];
            int cos = TrigTables.cosTable[roll];
            for (int vertex = 0; vertex < vertexCount; vertex++) {
                int newX = vertexX[vertex] * cos + vertexZ[vertex] * sin >> -758373778;
                vertexZ[vertex] = cos * vertexZ[vertex] + -(vertexX[vertex] * sin) >> -490586642;
                vertexX[vertex] = newX;
            }
        }
    }

    /**
     * Appends a type 3 textured face with the given vertex indices, maps and flags and returns its
     * index as a byte, so indices above 127 come back negative. The check throws
     * IllegalStateException unless type is below ~texturedFaceCount, that is below
     * -(texturedFaceCount + 1): with 3 faces stored, type must be -5 or less. The map and flag
     * arrays must exist, as the capacity constructor allocates for a positive textured count.
     */
    final byte addTexturedFace(short mapA, byte flagsB, int type, short vertexB, short vertexA, byte flagsC, short vertexC, short mapB, short mapC, byte flagsA) {
        addTexturedFaceCount++;
        if (type >= ~texturedFaceCount) {
            throw new IllegalStateException();
        }
        texturedFaceTypes[texturedFaceCount] = 3;
        texturedFaceVertexA[texturedFaceCount] = vertexA;
        texturedFaceVertexB[texturedFaceCount] = vertexB;
        texturedFaceVertexC[texturedFaceCount] = vertexC;
        texturedFaceMapA[texturedFaceCount] = mapA;
        texturedFaceMapB[texturedFaceCount] = mapB;
        texturedFaceMapC[texturedFaceCount] = mapC;
        texturedFaceFlagsA[texturedFaceCount] = flagsA;
        texturedFaceFlagsB[texturedFaceCount] = flagsB;
        texturedFaceFlagsC[texturedFaceCount] = flagsC;
        return (byte) texturedFaceCount++;
    }

    /**
     * Replaces every face colour equal to from with to, scanning all faces.
     */
    final void replaceFaceColor(int unused, short from, short to) {
        for (int face = 0; face < faceCount; face++) {
            if (~from == ~faceColors[face]) {
                faceColors[face] = to;
            }
        }
        if (unused <= 42) {
            getFaceLabelGroups((byte) -114);
        }
        replaceFaceColorCount++;
    }

    /**
     * Decodes the older format, chosen when the two 0xFF marker bytes are absent; its 18-byte
     * footer holds the counts, a flags byte, the priority, face-flag, face-label and vertex-label
     * modes and four block lengths. Textures are encoded in per-face info bytes, and arrays no
     * face needed are dropped at the end. The constructor passes -88, which makes every
     * flag-derived argument below equal the 255 or -1 passed directly elsewhere: flag ^ 0xffffff57
     * and flag + 343 are 255, flag + 87 and flag ^ 0x57 are -1.
     */
    private final void decodeLegacy(byte[] data, byte flag) {
        decodeLegacyCount++;
        int hasFaceAlpha = 0;
        int hasFaceTextures = 0;
        Buffer main = new Buffer(data);
        Buffer typeStream = new Buffer(data);
        Buffer priorityStream = new Buffer(data);
        Buffer flagStream = new Buffer(data);
        Buffer labelStream = new Buffer(data);
        // Footer layout: 2+2+1+1 bytes of counts and flags, 4 mode bytes and 4 two-byte lengths
        // make 18 bytes.
        main.position = -18 + data.length;
        vertexCount = main.getUnsignedShort(false);
        faceCount = main.getUnsignedShort(false);
        texturedFaceCount = main.getUnsignedByte(255);
        int flags = main.getUnsignedByte(255);
        int priorityMode = main.getUnsignedByte(255);
        int faceFlagMode = main.getUnsignedByte(flag ^ 0xffffff57);
        int faceLabelMode = main.getUnsignedByte(flag + 343);
        int vertexLabelMode = main.getUnsignedByte(255);
        int streamLen1 = main.getUnsignedShort(false);
        int streamLen2 = main.getUnsignedShort(false);
        int streamLen3 = main.getUnsignedShort(false);
        int streamLen4 = main.getUnsignedShort(false);
        // Byte offsets of the data blocks that follow one another in the buffer
        int base = 0;
        // Order from the start: vertex flags, face types, optional priorities, labels, info bytes
        // (when flags is 1), vertex labels and face flags, then face indices, colours, six bytes
        // per textured face and the X, Y and Z deltas. With 10 vertices, 12 faces and only info
        // bytes optional, face types start at 10, info bytes at 22 and face indices at 34.
        int vertexFlagsOffset = base;
        int vertexFlagsEnd = base + vertexCount;
        int faceTypeOffset = vertexFlagsEnd;
        int faceDataEnd = vertexFlagsEnd + faceCount;
        int facePriorityOffset = faceDataEnd;
        if (~priorityMode == -256) {
            faceDataEnd += faceCount;
        }
        int faceLabelOffset = faceDataEnd;
        if (faceLabelMode == 1) {
            faceDataEnd += faceCount;
        }
        int faceInfoOffset = faceDataEnd;
        if (flags == 1) {
            faceDataEnd += faceCount;
        }
        int vertexLabelOffset = faceDataEnd;
        if (vertexLabelMode == 1) {
            faceDataEnd += vertexCount;
        }
        int faceFlagOffset = faceDataEnd;
        if (~faceFlagMode == -2) {
            faceDataEnd += faceCount;
        }
        int faceIndexOffset = faceDataEnd;
        int faceIndexEnd = faceDataEnd + streamLen4;
        int faceColorOffset = faceIndexEnd;
        if (flag != -88) {
            addFace((short) -3, 63, (byte) -48, (byte) -50, -104, (short) -51, 113, (byte) -9, 53);
        }
        int faceColorEnd = faceIndexEnd + faceCount * 2;
        int texturedFaceOffset = faceColorEnd;
        int texturedFaceEnd = faceColorEnd + 6 * texturedFaceCount;
        int vertexXOffset = texturedFaceEnd;
        int vertexXEnd = texturedFaceEnd + streamLen1;
        int vertexYOffset = vertexXEnd;
        int vertexYEnd = vertexXEnd + streamLen2;
        int vertexZOffset = vertexYEnd;
        vertexZ = new int[vertexCount];
        faceVertexA = new short[faceCount];
        if (~texturedFaceCount < -1) {
            texturedFaceVertexA = new short[texturedFaceCount];
            texturedFaceVertexC = new short[texturedFaceCount];
            texturedFaceTypes = new byte[texturedFaceCount];
            texturedFaceVertexB = new short[texturedFaceCount];
        }
        if (vertexLabelMode == 1) {
            vertexLabels = new int[vertexCount];
        }
        if (~faceLabelMode == -2) {
            faceLabelsTmp = new int[faceCount];
        }
        faceColors = new short[faceCount];
        if (priorityMode == 255) {
            facePriorities = new byte[faceCount];
        } else {
            defaultPriority = (byte) priorityMode;
        }
        vertexY = new int[vertexCount];
        faceVertexB = new short[faceCount];
        if (~faceFlagMode == -2) {
            faceFlags = new byte[faceCount];
        }
        int vertexZEnd = vertexYEnd + streamLen3;
        main.position = vertexFlagsOffset;
        vertexX = new int[vertexCount];
        // With flags 1 every face gets texture, alpha and detail slots; the ones no face uses are
        // dropped at the end.
        if (~flags == -2) {
            faceTextures = new short[faceCount];
            faceAlphas = new byte[faceCount];
            faceDetails = new byte[faceCount];
        }
        faceVertexC = new short[faceCount];
        typeStream.position = vertexXOffset;
        priorityStream.position = vertexYOffset;
        flagStream.position = vertexZOffset;
        labelStream.position = vertexLabelOffset;
        int vertexXStart = 0;
        int vertexYStart = 0;
        int vertexZStart = 0;
        for (int vertex = 0; vertexCount > vertex; vertex++) {
            int vertexFlags = main.getUnsignedByte(flag ^ 0xffffff57);
            int dx = 0;
            if (~(1 & vertexFlags) != -1) {
                dx = typeStream.getSmartUnsigned(flag + 87);
            }
            int dy = 0;
            if ((2 & vertexFlags) != 0) {
                dy = priorityStream.getSmartUnsigned(-1);
            }
            int dz = 0;
            if ((vertexFlags & 4) != 0) {
                dz = flagStream.getSmartUnsigned(-1);
            }
            vertexX[vertex] = dx + vertexXStart;
            vertexY[vertex] = dy + vertexYStart;
            vertexZ[vertex] = dz + vertexZStart;
            vertexXStart = vertexX[vertex];
            vertexZStart = vertexZ[vertex];
            vertexYStart = vertexY[vertex];
            if (~vertexLabelMode == -2) {
                vertexLabels[vertex] = labelStream.getUnsignedByte(255);
            }
        }
        main.position = faceColorOffset;
        typeStream.position = faceInfoOffset;
        priorityStream.position = facePriorityOffset;
        flagStream.position = faceFlagOffset;
        labelStream.position = faceLabelOffset;
        int face;
        for (face = 0; faceCount > face; face++) {
            faceColors[face] = (short) main.getUnsignedShort(false);
            if (~flags == -2) {
                // Bit 1 of the info byte marks the face transparent (alpha 1). Bit 2 marks it
                // textured: the colour field holds the texture id, the colour becomes 127 and the
                // detail is the info byte shifted right by 2 (the shift count's low five bits are
                // 2). For info 0x0A with colour 45, the face gets texture 45, colour 127, alpha 0
                // and detail 2.
                int faceInfo = typeStream.getUnsignedByte(flag ^ 0xffffff57);
                if ((1 & faceInfo) == 1) {
                    hasFaceAlpha = 1;
                    faceAlphas[face] = 1;
                } else {
                    faceAlphas[face] = 0;
                }
                if (~(faceInfo & 2) == -3) {
                    faceDetails[face] = (byte) (faceInfo >> -1515337054);
                    faceTextures[face] = faceColors[face];
                    faceColors[face] = 127;
                    // A colour field of 0xFFFF reads back as -1 and so does not count as textured.
                    if (faceTextures[face] != -1) {
                        hasFaceTextures = 1;
                    }
                } else {
                    faceDetails[face] = -1;
                    faceTextures[face] = -1;
                }
            }
            if (priorityMode == 255) {
                facePriorities[face] = priorityStream.getByte(8);
            }
            if (faceFlagMode == 1) {
                faceFlags[face] = flagStream.getByte(8);
            }
            if (~faceLabelMode == -2) {
                faceLabelsTmp[face] = labelStream.getUnsignedByte(255);
            }
        }
        // Same strip coding of face indices as in decodeModern, with the same running maximum
        // feeding vertexLabelCount.
        vertexLabelCount = -1;
        main.position = faceIndexOffset;
        typeStream.position = faceTypeOffset;
        int faceType;
        short v1 = 0;
        short v2 = 0;
        short v3 = 0;
        short last = 0;
        for (face = 0; ~faceCount < ~face; face++) {
            faceType = typeStream.getUnsignedByte(255);
            if (faceType == 1) {
                v1 = (short) (last + main.getSmartUnsigned(-1));
                v2 = (short) (v1 + main.getSmartUnsigned(flag ^ 0x57));
                v3 = (short) (main.getSmartUnsigned(-1) + v2);
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (vertexLabelCount < v1) {
                    vertexLabelCount = v1;
                }
                if (~v2 < ~vertexLabelCount) {
                    vertexLabelCount = v2;
                }
                if (v3 > vertexLabelCount) {
                    vertexLabelCount = v3;
                }
            }
            if (~faceType == -3) {
                v2 = v3;
                v3 = (short) (main.getSmartUnsigned(-1) + last);
                last = v3;
                faceVertexA[face] = v1;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (vertexLabelCount < v3) {
                    vertexLabelCount = v3;
                }
            }
            if (~faceType == -4) {
                v1 = v3;
                v3 = (short) (main.getSmartUnsigned(-1) + last);
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (~v3 < ~vertexLabelCount) {
                    vertexLabelCount = v3;
                }
            }
            if (faceType == 4) {
                short swap = v1;
                v1 = v2;
                v2 = swap;
                v3 = (short) (last + main.getSmartUnsigned(flag ^ 0x57));
                faceVertexA[face] = v1;
                last = v3;
                faceVertexB[face] = v2;
                faceVertexC[face] = v3;
                if (~v3 < ~vertexLabelCount) {
                    vertexLabelCount = v3;
                }
            }
        }
        vertexLabelCount++;
        main.position = texturedFaceOffset;
        // Every legacy textured face is type 0: just three vertex indices read from the block
        // after the colours.
        for (int texFace = 0; texturedFaceCount > texFace; texFace++) {
            texturedFaceTypes[texFace] = 0;
            texturedFaceVertexA[texFace] = (short) main.getUnsignedShort(false);
            texturedFaceVertexB[texFace] = (short) main.getUnsignedShort(false);
            texturedFaceVertexC[texFace] = (short) main.getUnsignedShort(false);
        }
        // Detail 255 (-1) means none; if any detail survives the check the whole array is kept,
        // otherwise it is dropped.
        if (faceDetails != null) {
            int keepDetails = 0;
            for (int detail = 0; faceCount > detail; detail++) {
                int texture = faceDetails[detail] & 0xff;
                if (texture != 255) {
                    // A textured face whose mapping triangle is the face itself needs no detail entry
                    if (~faceVertexA[detail] == ~(0xffff & texturedFaceVertexA[texture]) && (0xffff & texturedFaceVertexB[texture]) == faceVertexB[detail] && ~(texturedFaceVertexC[texture] & 0xffff) == ~faceVertexC[detail]) {
                        faceDetails[detail] = -1;
                    } else {
                        keepDetails = 1;
                    }
                }
            }
            if (keepDetails == 0) {
                faceDetails = null;
            }
        }
        // Texture and alpha arrays are dropped when no face used them, so later code sees null
        // instead of arrays full of -1 or 0.
        if (hasFaceTextures == 0) {
            faceTextures = null;
        }
        if (hasFaceAlpha == 0) {
            faceAlphas = null;
        }
    }
}

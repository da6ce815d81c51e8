/**
 * The pure-Java renderer's model: a copy of a ModelData's vertices and faces that can be moved,
 * animated (the skeleton transforms of AbstractModelRenderer) and drawn as lit, flat-shaded
 * triangles through the calling thread's RasterState.
 *
 * Face colours are 16-bit HSL (6 bits hue, 3 saturation, 7 lightness); each face is lit by the
 * angle between its normal and a fixed light, scaled by the ambient and contrast it was built
 * (or C and LA set) with. A textured face's texels are shaded by that colour (mapTexture).
 */
final class SoftwareModelRenderer extends AbstractModelRenderer {
    /** Threads that may draw models at once (SoftwareRenderContext.setMaxThreads). */
    static int maxThreads = 1;
    static int maxWorkers = 1;
    /** RGB of every 16-bit HSL colour. */
    private static int[] hslToRgb;

    private final SoftwareRenderContext context;
    /** The data the geometry was copied from (its texture mappings, corner sets and tile nodes). */
    private ModelData data;
    private int vertexCount;
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    private int faceCount;
    private short[] faceA;
    private short[] faceB;
    private short[] faceC;
    private short[] faceColours;
    private short[] faceTextures;
    private byte[] faceAlphas;
    /** Vertex indices by skeleton label, and face indices by label, for the animation transforms. */
    private int[][] vertexGroups;
    private int[][] faceGroups;
    private int ambient;
    private int contrast;
    private final int version;
    private int flags;
    /** Origin of the current animation frame (transform type 0). */
    private int originX;
    private int originY;
    private int originZ;
    private boolean boundsValid;
    private int minX, maxX, minY, maxY, minZ, maxZ, radius, extent;

    /**
     * The argument order is SoftwareRenderContext's: flags, then the ambient light and contrast the
     * faces are lit with, then the version of the data the model was built from.
     */
    SoftwareModelRenderer(SoftwareRenderContext context, ModelData data, int flags, int ambient, int contrast, int version) {
        this.context = context;
        this.data = data;
        this.flags = flags;
        this.version = version;
        this.ambient = ambient;
        this.contrast = contrast;
        if (data == null) {
            return;
        }
        vertexCount = data.vertexCount;
        vertexX = copy(data.vertexX, vertexCount);
        vertexY = copy(data.vertexY, vertexCount);
        vertexZ = copy(data.vertexZ, vertexCount);
        faceCount = data.faceCount;
        faceA = copy(data.faceVertexA, faceCount);
        faceB = copy(data.faceVertexB, faceCount);
        faceC = copy(data.faceVertexC, faceCount);
        faceColours = copy(data.faceColors, faceCount);
        faceTextures = data.faceTextures == null ? null : copy(data.faceTextures, faceCount);
        faceAlphas = data.faceAlphas == null ? null : java.util.Arrays.copyOf(data.faceAlphas, faceCount);
        if (data.vertexLabels != null) {
            vertexGroups = data.getVertexLabelGroups(0, true);
        }
        if (data.faceLabelsTmp != null) {
            faceGroups = data.getFaceLabelGroups((byte) 0);
        }
    }

    private SoftwareModelRenderer(SoftwareModelRenderer source) {
        this.context = source.context;
        this.flags = source.flags;
        this.version = source.version;
        this.ambient = source.ambient;
        this.contrast = source.contrast;
        copyGeometry(source);
    }

    private final void copyGeometry(SoftwareModelRenderer source) {
        data = source.data;
        vertexCount = source.vertexCount;
        vertexX = copy(source.vertexX, vertexCount);
        vertexY = copy(source.vertexY, vertexCount);
        vertexZ = copy(source.vertexZ, vertexCount);
        faceCount = source.faceCount;
        faceA = source.faceA;
        faceB = source.faceB;
        faceC = source.faceC;
        faceColours = copy(source.faceColours, faceCount);
        faceTextures = source.faceTextures == null ? null : copy(source.faceTextures, faceCount);
        faceAlphas = source.faceAlphas == null ? null : java.util.Arrays.copyOf(source.faceAlphas, faceCount);
        vertexGroups = source.vertexGroups;
        faceGroups = source.faceGroups;
        boundsValid = false;
    }

    private static int[] copy(int[] values, int count) {
        return values == null ? new int[count] : java.util.Arrays.copyOf(values, count);
    }

    private static short[] copy(short[] values, int count) {
        return values == null ? new short[count] : java.util.Arrays.copyOf(values, count);
    }

    // Geometry.

    /** Rotates the model about the y axis. */
    @Override
    final void a(int angle) {
        int sin = TrigTables.sine[angle & 0x3fff];
        int cos = TrigTables.cosine[angle & 0x3fff];
        for (int v = 0; v < vertexCount; v++) {
            int x = vertexZ[v] * sin + vertexX[v] * cos >> 14;
            vertexZ[v] = vertexZ[v] * cos - vertexX[v] * sin >> 14;
            vertexX[v] = x;
        }
        boundsValid = false;
    }

    /** Rotates the model about the x axis. */
    @Override
    final void FA(int pitch) {
        int sin = TrigTables.sine[pitch & 0x3fff];
        int cos = TrigTables.cosine[pitch & 0x3fff];
        for (int v = 0; v < vertexCount; v++) {
            int y = vertexY[v] * cos - vertexZ[v] * sin >> 14;
            vertexZ[v] = vertexY[v] * sin + vertexZ[v] * cos >> 14;
            vertexY[v] = y;
        }
        boundsValid = false;
    }

    /** Rotates the model about the z axis. */
    @Override
    final void VA(int roll) {
        int sin = TrigTables.sine[roll & 0x3fff];
        int cos = TrigTables.cosine[roll & 0x3fff];
        for (int v = 0; v < vertexCount; v++) {
            int x = vertexY[v] * sin + vertexX[v] * cos >> 14;
            vertexY[v] = vertexY[v] * cos - vertexX[v] * sin >> 14;
            vertexX[v] = x;
        }
        boundsValid = false;
    }

    /** Turns the model about the y axis by angle (16384 a turn; ObjectDefinition2 turns a location by quarter and eighth turns). */
    @Override
    final void k(int angle) {
        a(angle);
    }

    @Override
    final void H(int x, int y, int z) {
        for (int v = 0; v < vertexCount; v++) {
            vertexX[v] += x;
            vertexY[v] += y;
            vertexZ[v] += z;
        }
        boundsValid = false;
    }

    /** Scales the model; 128 keeps an axis as it is. */
    @Override
    final void O(int x, int y, int z) {
        for (int v = 0; v < vertexCount; v++) {
            vertexX[v] = vertexX[v] * x >> 7;
            vertexY[v] = vertexY[v] * y >> 7;
            vertexZ[v] = vertexZ[v] * z >> 7;
        }
        boundsValid = false;
    }

    /** Replaces face colour first by second (recolour; ObjectDefinition2 and ModelBuilder call it with their recolour pairs). */
    @Override
    final void ia(short first, short second) {
        for (int face = 0; face < faceCount; face++) {
            if (faceColours[face] == first) {
                faceColours[face] = second;
            }
        }
    }

    /** Replaces texture first by second (retexture; ShadowLight, ObjectDefinition2 and ModelBuilder call it with texture pairs). */
    @Override
    final void aa(short first, short second) {
        if (faceTextures == null) {
            return;
        }
        for (int face = 0; face < faceCount; face++) {
            if (faceTextures[face] == first) {
                faceTextures[face] = second;
            }
        }
    }

    /** Lifts each vertex by the ground height under it relative to the height under (x, y). */
    @Override
    final void p(int x, int y, Sprite ground, Sprite groundAbove, int unused, int depth, int mode) {
        if (ground == null) {
            return;
        }
        int base = ground.getHeight((byte) 19, y, x);
        for (int v = 0; v < vertexCount; v++) {
            vertexY[v] += ground.getHeight((byte) 19, y + vertexZ[v], x + vertexX[v]) - base;
        }
        boundsValid = false;
    }

    // Animation: the skeleton transforms.

    @Override
    final boolean NA() {
        return vertexGroups != null;
    }

    @Override
    final void beginBatch() {
        originX = 0;
        originY = 0;
        originZ = 0;
    }

    @Override
    final void flushPending() {
        boundsValid = false;
    }

    @Override
    final void wa() {
        boundsValid = false;
    }

    /** Mirrors the model (z negated); each face's second and third corners swap, so its outward side stays outward. */
    @Override
    final void v() {
        for (int v = 0; v < vertexCount; v++) {
            vertexZ[v] = -vertexZ[v];
        }
        short[] b = faceB;
        faceB = faceC;
        faceC = b;
        boundsValid = false;
    }

    /**
     * Applies one skeleton transform to the vertices of the given labels: type 0 sets the origin to
     * their average plus (dx, dy, dz), 1 moves them, 2 rotates them about the origin (dx pitch,
     * dy yaw, dz roll in 1/64 of the 14-bit turn... scaled by 64), 3 scales them about the origin
     * (128 = 1), 5 adds to the alpha of the faces of the labels.
     */
    @Override
    final void drawSolidFace(int type, int[] labels, int dy, int dx, int dz, int shadeMode, boolean isQuad) {
        transform(type, labels, dx, dy, dz);
    }

    @Override
    final void I(int type, int[] labels, int dy, int dx, int dz, boolean isQuad, int texture, int[] vertexIndices) {
        transform(type, labels, dx, dy, dz);
    }

    /** The same transform applied to the whole model. */
    @Override
    final void P(int type, int dy, int dx, int dz) {
        int[] all = new int[] {-1};
        transform(type, all, dx, dy, dz);
    }

    private final void transform(int type, int[] labels, int dx, int dy, int dz) {
        boolean whole = labels != null && labels.length == 1 && labels[0] == -1;
        if (type == 5) {
            if (faceAlphas == null) {
                faceAlphas = new byte[faceCount];
            }
            if (whole) {
                for (int face = 0; face < faceCount; face++) {
                    faceAlphas[face] = (byte) clampAlpha((faceAlphas[face] & 0xff) + dx * 8);
                }
            } else if (faceGroups != null && labels != null) {
                for (int label : labels) {
                    if (label < 0 || label >= faceGroups.length) {
                        continue;
                    }
                    for (int face : faceGroups[label]) {
                        faceAlphas[face] = (byte) clampAlpha((faceAlphas[face] & 0xff) + dx * 8);
                    }
                }
            }
            return;
        }
        if (!whole && (vertexGroups == null || labels == null)) {
            return;
        }
        if (type == 0) {
            int count = 0;
            int sumX = 0;
            int sumY = 0;
            int sumZ = 0;
            for (int vertex : vertices(labels, whole)) {
                sumX += vertexX[vertex];
                sumY += vertexY[vertex];
                sumZ += vertexZ[vertex];
                count++;
            }
            if (count > 0) {
                originX = sumX / count + dx;
                originY = sumY / count + dy;
                originZ = sumZ / count + dz;
            } else {
                originX = dx;
                originY = dy;
                originZ = dz;
            }
            return;
        }
        for (int vertex : vertices(labels, whole)) {
            if (type == 1) {
                vertexX[vertex] += dx;
                vertexY[vertex] += dy;
                vertexZ[vertex] += dz;
            } else if (type == 2) {
                int x = vertexX[vertex] - originX;
                int y = vertexY[vertex] - originY;
                int z = vertexZ[vertex] - originZ;
                // Skeleton and renderFaceSet hand type 2 angles on as 14-bit values (16384 a turn).
                int roll = dz & 0x3fff;
                int pitch = dx & 0x3fff;
                int yaw = dy & 0x3fff;
                if (roll != 0) {
                    int sin = TrigTables.sine[roll & 0x3fff];
                    int cos = TrigTables.cosine[roll & 0x3fff];
                    int rx = y * sin + x * cos >> 14;
                    y = y * cos - x * sin >> 14;
                    x = rx;
                }
                if (pitch != 0) {
                    int sin = TrigTables.sine[pitch & 0x3fff];
                    int cos = TrigTables.cosine[pitch & 0x3fff];
                    int ry = y * cos - z * sin >> 14;
                    z = y * sin + z * cos >> 14;
                    y = ry;
                }
                if (yaw != 0) {
                    int sin = TrigTables.sine[yaw & 0x3fff];
                    int cos = TrigTables.cosine[yaw & 0x3fff];
                    int rx = z * sin + x * cos >> 14;
                    z = z * cos - x * sin >> 14;
                    x = rx;
                }
                vertexX[vertex] = x + originX;
                vertexY[vertex] = y + originY;
                vertexZ[vertex] = z + originZ;
            } else if (type == 3) {
                vertexX[vertex] = (vertexX[vertex] - originX) * dx / 128 + originX;
                vertexY[vertex] = (vertexY[vertex] - originY) * dy / 128 + originY;
                vertexZ[vertex] = (vertexZ[vertex] - originZ) * dz / 128 + originZ;
            }
        }
        boundsValid = false;
    }

    private final int[] vertices(int[] labels, boolean whole) {
        if (whole) {
            int[] all = new int[vertexCount];
            for (int v = 0; v < vertexCount; v++) {
                all[v] = v;
            }
            return all;
        }
        int total = 0;
        for (int label : labels) {
            if (label >= 0 && label < vertexGroups.length) {
                total += vertexGroups[label].length;
            }
        }
        int[] result = new int[total];
        int index = 0;
        for (int label : labels) {
            if (label >= 0 && label < vertexGroups.length) {
                for (int vertex : vertexGroups[label]) {
                    result[index++] = vertex;
                }
            }
        }
        return result;
    }

    private static int clampAlpha(int alpha) {
        return alpha < 0 ? 0 : alpha > 255 ? 255 : alpha;
    }

    // Bounds.

    private final void computeBounds() {
        if (boundsValid) {
            return;
        }
        minX = minY = minZ = Integer.MAX_VALUE;
        maxX = maxY = maxZ = Integer.MIN_VALUE;
        long radiusSq = 0;
        long extentSq = 0;
        for (int v = 0; v < vertexCount; v++) {
            int x = vertexX[v];
            int y = vertexY[v];
            int z = vertexZ[v];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
            radiusSq = Math.max(radiusSq, (long) x * x + (long) z * z);
            extentSq = Math.max(extentSq, (long) x * x + (long) y * y + (long) z * z);
        }
        if (vertexCount == 0) {
            minX = maxX = minY = maxY = minZ = maxZ = 0;
        }
        radius = (int) Math.ceil(Math.sqrt(radiusSq));
        extent = (int) Math.ceil(Math.sqrt(extentSq));
        boundsValid = true;
    }

    /** Largest x. */
    @Override
    final int RA() {
        computeBounds();
        return maxX;
    }

    /** Smallest x. */
    @Override
    final int V() {
        computeBounds();
        return minX;
    }

    /** Largest y (the lowest point). */
    @Override
    final int EA() {
        computeBounds();
        return maxY;
    }

    /** Smallest y (the highest point). */
    @Override
    final int fa() {
        computeBounds();
        return minY;
    }

    /** Smallest z. */
    @Override
    final int G() {
        computeBounds();
        return minZ;
    }

    /** Largest z. */
    @Override
    final int na() {
        computeBounds();
        return maxZ;
    }

    /** Radius in the ground plane. */
    @Override
    final int ma() {
        computeBounds();
        return radius;
    }

    /** Distance of the farthest vertex from the origin. */
    @Override
    final int HA() {
        computeBounds();
        return extent;
    }

    /** The ambient light the model was built with. */
    @Override
    final int WA() {
        return ambient;
    }

    /** The contrast the model was built with. */
    @Override
    final int da() {
        return contrast;
    }

    // State.

    @Override
    final void s(int flags) {
        this.flags = flags;
    }

    @Override
    final int ua() {
        return flags;
    }

    /** Sets the ambient light the faces are lit with (WA). */
    @Override
    final void C(int ambient) {
        this.ambient = ambient;
    }

    /** Sets the contrast the faces are lit with (da). */
    @Override
    final void LA(int contrast) {
        this.contrast = contrast;
    }

    /** Whether any face is not fully opaque. */
    @Override
    final boolean F() {
        if (faceAlphas == null) {
            return false;
        }
        for (int face = 0; face < faceCount; face++) {
            if (faceAlphas[face] != 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether any face is textured (and so waits for its texture). */
    @Override
    final boolean r() {
        if (faceTextures == null) {
            return false;
        }
        for (int face = 0; face < faceCount; face++) {
            if (faceTextures[face] != -1) {
                return true;
            }
        }
        return false;
    }

    /** Whether every texture the faces use is available. */
    @Override
    final boolean isReady() {
        if (faceTextures == null) {
            return true;
        }
        for (int face = 0; face < faceCount; face++) {
            if (faceTextures[face] != -1 && context.dataProvider != null && !context.isTextureLoaded(faceTextures[face])) {
                return false;
            }
        }
        return true;
    }

    @Override
    final RenderState2 ba(RenderState2 state) {
        return state;
    }

    @Override
    final CornerSet[] getFaceGroups() {
        return data == null ? null : data.cornerSets;
    }

    @Override
    final TileNode[] getVertexGroups() {
        return data == null ? null : data.tileNodes;
    }

    @Override
    final AbstractModelRenderer createCopy(byte flag, int flags, boolean shareData) {
        SoftwareModelRenderer copy = new SoftwareModelRenderer(this);
        copy.flags = flags;
        return copy;
    }

    @Override
    final void copyFrom(AbstractModelRenderer source, int featureFlag, int pivot, int dest, boolean flag) {
        if (source instanceof SoftwareModelRenderer) {
            copyGeometry((SoftwareModelRenderer) source);
        }
    }

    /**
     * Gives each emitting face (CornerSet) its three vertices as transform places them, which its
     * emitter takes, and each effector (TileNode) the transform (copied the first time) and its
     * vertex (tileY) as transform places it, on its linked node when it has one.
     */
    @Override
    final void setTarget(ModelTransform transform) {
        if (data == null) {
            return;
        }
        int[] point = new int[3];
        for (int i = 0; data.tileNodes != null && i < data.tileNodes.length; i++) {
            TileNode node = data.tileNodes[i];
            TileNode target = node.linkedNode != null ? node.linkedNode : node;
            if (node.transform != null) {
                node.transform.copyFrom(transform);
            } else {
                node.transform = transform.copy();
            }
            transform.transformPoint(vertexX[node.tileY], vertexY[node.tileY], vertexZ[node.tileY], point);
            target.spareB = point[0];
            target.spareA = point[1];
            target.spareC = point[2];
        }
        if (data.cornerSets == null) {
            return;
        }
        for (CornerSet corner : data.cornerSets) {
            transform.transformPoint(vertexX[corner.vertexA], vertexY[corner.vertexA], vertexZ[corner.vertexA], point);
            corner.spanX = point[0];
            corner.stepX = point[1];
            corner.extraA = point[2];
            transform.transformPoint(vertexX[corner.vertexB], vertexY[corner.vertexB], vertexZ[corner.vertexB], point);
            corner.sizeA = point[0];
            corner.stepZ = point[1];
            corner.stepY = point[2];
            transform.transformPoint(vertexX[corner.vertexC], vertexY[corner.vertexC], vertexZ[corner.vertexC], point);
            corner.extraD = point[0];
            corner.extraC = point[1];
            corner.extraB = point[2];
        }
    }

    /**
     * Tints the model: each face's colour is blended towards the tint by alpha out of 255. The
     * hue, saturation and lightness come as bytes (their low 8 bits, 0 to 255, count), scaled to
     * the fields of the 16-bit HSL: hue 0 to 63, saturation 0 to 7, lightness 0 to 127. The
     * callers tint a model they have just built, after its recolours (ia).
     */
    @Override
    final void setViewport(int hue, int saturation, int lightness, int alpha) {
        for (int face = 0; face < faceCount; face++) {
            int hsl = faceColours[face] & 0xffff;
            int h = hsl >> 10, s = hsl >> 7 & 0x7, l = hsl & 0x7f;
            h += (((hue & 0xff) >> 2) - h) * alpha / 255;
            s += (((saturation & 0xff) >> 5) - s) * alpha / 255;
            l += (((lightness & 0xff) >> 1) - l) * alpha / 255;
            faceColours[face] = (short) (h << 10 | s << 7 | l);
        }
    }

    @Override
    final void releaseBuffer() {
    }

    // Drawing.

    /** Draws the model placed by transform and records where it landed in bounds (may be null). */
    @Override
    final void bindModelSprite(ModelTransform transform, ScreenBounds bounds, int mode) {
        draw(transform, bounds);
    }

    @Override
    final void bindBuffer(ModelTransform transform, ScreenBounds bounds, int layer, int mode) {
        draw(transform, bounds);
    }

    @Override
    final void attachModel(ModelTransform transform, int mode, boolean flag) {
        draw(transform, null);
    }

    /** Whether screen point (x, y) lies on the model placed by transform. */
    @Override
    final boolean tryAttach(int x, int y, ModelTransform transform, boolean flag, int clipLevel, int priority) {
        return hitTest(x, y, transform);
    }

    @Override
    final boolean tryBindSpecial(int x, int y, ModelTransform transform, boolean flag, int mode) {
        return hitTest(x, y, transform);
    }

    /** Screen x, y and depth of every vertex; depth below nearClip marks one behind the eye. */
    private final float[][] project(ModelTransform transform) {
        float[] sx = new float[vertexCount];
        float[] sy = new float[vertexCount];
        float[] sz = new float[vertexCount];
        ModelTransformImpl camera = context.transform;
        int[] point = new int[3];
        for (int v = 0; v < vertexCount; v++) {
            if (transform != null) {
                transform.transformPoint(vertexX[v], vertexY[v], vertexZ[v], point);
            } else {
                point[0] = vertexX[v];
                point[1] = vertexY[v];
                point[2] = vertexZ[v];
            }
            float x = camera.m00 * point[0] + camera.m01 * point[1] + camera.m02 * point[2] + camera.m03;
            float y = camera.m10 * point[0] + camera.m11 * point[1] + camera.m12 * point[2] + camera.m13;
            float z = camera.m20 * point[0] + camera.m21 * point[1] + camera.m22 * point[2] + camera.m23;
            sz[v] = z;
            if (z >= context.nearClip) {
                sx[v] = context.originX + context.projScaleX * x / z;
                sy[v] = context.originY + context.projScaleY * y / z;
            }
        }
        return new float[][] {sx, sy, sz};
    }

    private final void draw(ModelTransform transform, ScreenBounds bounds) {
        if (vertexCount == 0 || faceCount == 0) {
            return;
        }
        TerrainRenderer thread = context.getContextForThread(Thread.currentThread());
        if (thread == null) {
            return;
        }
        RasterState raster = thread.raster;
        float[][] screen = project(transform);
        float[] sx = screen[0];
        float[] sy = screen[1];
        float[] sz = screen[2];
        int[] world = new int[9];
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        boolean visible = false;
        for (int face = 0; face < faceCount; face++) {
            int a = faceA[face] & 0xffff;
            int b = faceB[face] & 0xffff;
            int c = faceC[face] & 0xffff;
            if (a >= vertexCount || b >= vertexCount || c >= vertexCount) {
                continue;
            }
            if (sz[a] < context.nearClip || sz[b] < context.nearClip || sz[c] < context.nearClip) {
                continue;
            }
            if (sz[a] > context.farClip && sz[b] > context.farClip && sz[c] > context.farClip) {
                continue;
            }
            // Back faces (clockwise on screen) are skipped.
            float cross = (sx[b] - sx[a]) * (sy[c] - sy[a]) - (sy[b] - sy[a]) * (sx[c] - sx[a]);
            if (cross >= 0.0F) {
                continue;
            }
            int alpha = faceAlphas == null ? 0 : faceAlphas[face] & 0xff;
            if (alpha >= 255) {
                continue;
            }
            int colour = shade(face, transform, world);
            raster.transparency = alpha;
            raster.additive = false;
            raster.texels = mapTexture(face, raster);
            int ox = context.clipMinX;
            int oy = context.clipMinY;
            raster.drawShadedTriangle((int) sy[a] - oy, (int) sy[b] - oy, (int) sy[c] - oy, (int) sx[a] - ox, (int) sx[b] - ox,
                    (int) sx[c] - ox, (int) sz[a], (int) sz[b], (int) sz[c], colour, colour, colour);
            visible = true;
            left = (int) Math.min(left, Math.min(sx[a], Math.min(sx[b], sx[c])));
            right = (int) Math.max(right, Math.max(sx[a], Math.max(sx[b], sx[c])));
            top = (int) Math.min(top, Math.min(sy[a], Math.min(sy[b], sy[c])));
            bottom = (int) Math.max(bottom, Math.max(sy[a], Math.max(sy[b], sy[c])));
        }
        raster.transparency = 0;
        raster.texels = null;
        raster.texelAlpha = false;
        if (bounds != null) {
            bounds.visible = visible;
            if (visible) {
                bounds.startX = left;
                bounds.startY = top;
                bounds.endX = right;
                bounds.endY = bottom;
                bounds.radius = Math.max(right - left, bottom - top) / 2;
            }
        }
    }

    /** The lit RGB colour of a face. */
    private final int shade(int face, ModelTransform transform, int[] scratch) {
        int a = faceA[face] & 0xffff;
        int b = faceB[face] & 0xffff;
        int c = faceC[face] & 0xffff;
        long ux = vertexX[b] - vertexX[a];
        long uy = vertexY[b] - vertexY[a];
        long uz = vertexZ[b] - vertexZ[a];
        long vx = vertexX[c] - vertexX[a];
        long vy = vertexY[c] - vertexY[a];
        long vz = vertexZ[c] - vertexZ[a];
        double nx = uy * vz - uz * vy;
        double ny = uz * vx - ux * vz;
        double nz = ux * vy - uy * vx;
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        double light = 0.0D;
        if (length > 0.0D) {
            // Light from above and in front: direction (-50, -10, -50).
            light = (nx * -50.0D + ny * -10.0D + nz * -50.0D) / (length * 71.4142842854285D);
        }
        int hsl = faceColours[face] & 0xffff;
        int lightness = hsl & 0x7f;
        int lit = (int) (lightness * (ambient + contrast * Math.max(0.0D, light) / 2.0D) / 128.0D);
        lit = lit < 2 ? 2 : lit > 126 ? 126 : lit;
        return rgbTable()[hsl & 0xff80 | lit];
    }

    /**
     * The texels of a face's texture (null for none, or not loaded yet), with the texel column and
     * row of the face's corners, and whether the texels' alpha takes part, set in raster. The
     * texture spans the face's mapping triangle of type 0 (ModelData.texturedFaceVertexA, B and
     * C), else the face itself as stored (ModelData's corners, which mirroring does not swap; the
     * maps of the other types are not followed: merging keeps their corners as stored): from its
     * first corner, u along to the second, v to the third.
     */
    private final int[] mapTexture(int face, RasterState raster) {
        int texture = faceTextures == null ? -1 : faceTextures[face];
        int[] texels = texture == -1 || context.dataProvider == null ? null : context.getTexturePixels(texture);
        if (texels == null) {
            return null;
        }
        raster.texelAlpha = context.hasTransparency(texture);
        int detail = data.faceDetails == null ? 255 : data.faceDetails[face] & 0xff;
        boolean own = detail == 255 || data.texturedFaceTypes[detail] != 0;
        int p = (own ? data.faceVertexA[face] : data.texturedFaceVertexA[detail]) & 0xffff;
        int m = (own ? data.faceVertexB[face] : data.texturedFaceVertexB[detail]) & 0xffff;
        int n = (own ? data.faceVertexC[face] : data.texturedFaceVertexC[detail]) & 0xffff;
        double[] u = {vertexX[m] - vertexX[p], vertexY[m] - vertexY[p], vertexZ[m] - vertexZ[p]};
        double[] v = {vertexX[n] - vertexX[p], vertexY[n] - vertexY[p], vertexZ[n] - vertexZ[p]};
        double uu = dot(u, u), uv = dot(u, v), vv = dot(v, v);
        double scale = Math.sqrt(texels.length) / (uu * vv - uv * uv);
        int[] corners = {faceA[face] & 0xffff, faceB[face] & 0xffff, faceC[face] & 0xffff};
        for (int i = 0; i < 3; i++) {
            double[] d = {vertexX[corners[i]] - vertexX[p], vertexY[corners[i]] - vertexY[p], vertexZ[corners[i]] - vertexZ[p]};
            raster.textureU[i] = (float) ((vv * dot(d, u) - uv * dot(d, v)) * scale);
            raster.textureV[i] = (float) ((uu * dot(d, v) - uv * dot(d, u)) * scale);
        }
        return texels;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    static int[] rgbTable() {
        if (hslToRgb == null) {
            int[] table = new int[65536];
            for (int hsl = 0; hsl < 65536; hsl++) {
                double hue = (hsl >> 10 & 0x3f) / 64.0D + 0.0078125D;
                double saturation = (hsl >> 7 & 0x7) / 8.0D + 0.0625D;
                double lightness = (hsl & 0x7f) / 128.0D;
                table[hsl] = DrawHelper.hslToRgb(hue, saturation, lightness);
            }
            hslToRgb = table;
        }
        return hslToRgb;
    }

    private final boolean hitTest(int x, int y, ModelTransform transform) {
        float[][] screen = project(transform);
        float[] sx = screen[0];
        float[] sy = screen[1];
        float[] sz = screen[2];
        for (int face = 0; face < faceCount; face++) {
            int a = faceA[face] & 0xffff;
            int b = faceB[face] & 0xffff;
            int c = faceC[face] & 0xffff;
            if (a >= vertexCount || b >= vertexCount || c >= vertexCount || sz[a] < context.nearClip
                    || sz[b] < context.nearClip || sz[c] < context.nearClip) {
                continue;
            }
            float d1 = (x - sx[b]) * (sy[a] - sy[b]) - (sx[a] - sx[b]) * (y - sy[b]);
            float d2 = (x - sx[c]) * (sy[b] - sy[c]) - (sx[b] - sx[c]) * (y - sy[c]);
            float d3 = (x - sx[a]) * (sy[c] - sy[a]) - (sx[c] - sx[a]) * (y - sy[a]);
            boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
            boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
            if (!(negative && positive)) {
                return true;
            }
        }
        return false;
    }
}

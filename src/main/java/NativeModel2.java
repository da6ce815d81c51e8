/**
 * Wraps a model whose geometry is held by native code, reached through the handle in nativeid and
 * through native methods. The second constructor packs the ModelData corner sets, tile nodes and
 * region bounds into flat int arrays and passes them, together with the raw vertex and face
 * arrays, to one native call. Bounds, attach, copy and bind work goes through the context's model
 * helper. Results come back in the static scratch arrays NativeContext.boundsOut and
 * NativeContext.transformOut, which the Java objects are then updated from. When the context draws
 * with more than one thread, beginBatch and flushPending act as a per-model wait/notify lock on
 * the busy flag.
 */
final class NativeModel2 extends AbstractModelRenderer implements
        NativeObject {
    /**
     * Supplies the model helper that most non-native methods delegate to, and the threadCount that
     * decides whether batch locking happens.
     */
    private NativeContext context;
    private NativeSprite nativeSprite;
    /**
     * The same array objects as the ModelData ones, not copies, so setTarget's writes are visible
     * to every holder of that data; null when the model was built with the one-argument
     * constructor.
     */
    CornerSet[] cornerSets;
    TileNode[] tileNodes;
    /**
     * Passed as the handle to native calls; finalize queues a callback only while it is nonzero.
     */
    long nativeid;
    /** Set while a thread draws the model, when the context draws with more than one thread. */
    private boolean busy;

    @Override
    final native void a(int value);

    @Override
    final native void aa(short first, short second);

    @Override
    final native RenderState2 ba(RenderState2 state);

    @Override
    final native void C(int value);

    @Override
    final native int da();

    private final native void E(long handle, int mode, boolean flag);

    @Override
    final native int EA();

    @Override
    final native boolean F();

    @Override
    final native int fa();

    @Override
    final native void FA(int value);

    @Override
    protected final void finalize() {
        // A model whose handle is still 0 is collected without queueing anything.
        if (nativeid != 0L) CallbackQueue.addCallback(0, this);
    }

    @Override
    final native int G();

    @Override
    final native void H(int x, int y, int z);

    @Override
    final native int HA();

    @Override
    final native void I(int face, int[] values, int x, int y,
            int z, boolean flag, int color, int[] out);

    @Override
    final native void ia(short first, short second);

    @Override
    final native void k(int value);

    private final native void l(long handle, int face, int[] values,
            int x, int y, int z, int color, boolean flag);

    @Override
    final native void LA(int value);

    @Override
    final native int ma();

    @Override
    final boolean isReady() {
        // This model always reports itself ready, so no caller waits on it.
        return true;
    }

    @Override
    final void drawSolidFace(int face, int[] values, int x, int y,
            int z, int color, boolean flag) {
        // Hands the native handle over together with the face, values, position, colour and flag,
        // reordered to the native signature.
        l(nativeid, face, values, x, y, z, color,
                flag);
    }

    @Override
    final void attachModel(ModelTransform transform, int mode, boolean flag) {
        // Precondition: the transform must be a NativeMask, otherwise this cast throws
        // ClassCastException.
        NativeMask mask = (NativeMask) transform;
        E(mask.nativeid, mode, flag);
    }

    @Override
    final void copyFrom(AbstractModelRenderer base, int x, int y, int z, boolean flag) {
        context.getModelHelper().copyFrom(this, base, x, y, z, flag);
    }

    @Override
    final CornerSet[] getFaceGroups() {
        return cornerSets;
    }

    @Override
    final TileNode[] getVertexGroups() {
        return tileNodes;
    }

    @Override
    final AbstractModelRenderer createCopy(byte kind, int flags, boolean shareData) {
        return context.getModelHelper().createCopy(this, kind, flags, shareData);
    }

    @Override
    final void bindModelSprite(ModelTransform transform, ScreenBounds bounds, int mode) {
        if (bounds == null)
            context.getModelHelper().bindModelSprite(this, transform, null, mode);
        else {
            // Slot 5 is cleared first, so visible reads false unless the helper writes a nonzero
            // value there.
            NativeContext.boundsOut[5] = 0;
            context.getModelHelper().bindModelSprite(this, transform,
                    NativeContext.boundsOut, mode);
            // boundsOut is a static array shared by every model, so its six slots are copied out
            // straight after the call that filled them.
            bounds.startX = NativeContext.boundsOut[0];
            bounds.startY = NativeContext.boundsOut[1];
            bounds.endX = NativeContext.boundsOut[2];
            bounds.endY = NativeContext.boundsOut[3];
            bounds.radius = NativeContext.boundsOut[4];
            bounds.visible = (NativeContext.boundsOut[5]
                    != 0);
        }
    }

    @Override
    final boolean tryAttach(int x, int y, ModelTransform transform, boolean flag, int ignored,
            int mode) {
        // The ignored argument is dropped here and not passed to the helper.
        return context.getModelHelper().tryAttach(this, x, y,
                transform, flag, mode);
    }

    @Override
    final void setTarget(ModelTransform transform) {
        // Fills transformOut as one run: 9 ints for each corner set, then 3 for each tile node.
        // For example, 2 corner sets and 3 nodes read 27 values, and the node values start at
        // offset 18.
        writeBounds(NativeContext.transformOut, transform);
        int offset = 0;
        if (cornerSets != null) {
            for (int index = 0; index < cornerSets.length; index++) {
                CornerSet corner = cornerSets[index];
                // The field order here must match the order the helper writes; swapping two lines
                // puts values in the wrong fields, and a missing line shifts every later value.
                corner.spanX = NativeContext.transformOut[offset++];
                corner.stepX = NativeContext.transformOut[offset++];
                corner.extraA = NativeContext.transformOut[offset++];
                corner.sizeA = NativeContext.transformOut[offset++];
                corner.stepZ = NativeContext.transformOut[offset++];
                corner.stepY = NativeContext.transformOut[offset++];
                corner.extraD = NativeContext.transformOut[offset++];
                corner.extraC = NativeContext.transformOut[offset++];
                corner.extraB = NativeContext.transformOut[offset++];
            }
        }
        if (tileNodes != null) {
            for (int index = 0; index < tileNodes.length; index++) {
                TileNode node = tileNodes[index];
                // The three node values go to the linked node when there is one, but the transform
                // is still stored on the node itself.
                TileNode target = node;
                if (node.linkedNode != null)
                    target = node.linkedNode;
                // An existing transform is updated in place; only a node without one gets a new
                // object from transform.copy().
                if (node.transform != null)
                    node.transform
                            .copyFrom(transform);
                else
                    node.transform = transform.copy();
                target.spareB = NativeContext.transformOut[offset++];
                target.spareA = NativeContext.transformOut[offset++];
                target.spareC = NativeContext.transformOut[offset++];
            }
        }
    }

    @Override
    final void flushPending() {
        // With a single thread no lock is taken, so this only matters for multi-threaded contexts.
        if (context.threadCount > 1) {
            synchronized (this) {
                busy = false;
                // Wakes every thread blocked in beginBatch; only one of them sets busy again, and
                // the others go back to waiting.
                this.notifyAll();
            }
        }
    }

    /**
     * Does nothing for this model.
     */
    @Override
    final void setViewport(int x, int y, int width, int height) {
    }

    @Override
    final void beginBatch() {
        // Each beginBatch must be followed by flushPending. Otherwise, with more than one thread,
        // the next caller waits forever.
        if (context.threadCount > 1) {
            synchronized (this) {
                while (busy) {
                    try {
                        // An interrupt is swallowed and the loop keeps waiting until busy is
                        // cleared.
                        this.wait();
                    } catch (InterruptedException interruptedexception) {
                    }
                }
                busy = true;
            }
        }
    }

    @Override
    final void bindBuffer(ModelTransform transform, ScreenBounds bounds, int x, int y) {
        // Same flow as bindModelSprite: a null bounds skips the scratch array, otherwise boundsOut
        // is reset, filled and copied out.
        if (bounds == null)
            context.getModelHelper().bindBuffer(this, transform, null, x,
                    y);
        else {
            NativeContext.boundsOut[5] = 0;
            context.getModelHelper().bindBuffer(this, transform,
                    NativeContext.boundsOut, x, y);
            bounds.startX = NativeContext.boundsOut[0];
            bounds.startY = NativeContext.boundsOut[1];
            bounds.endX = NativeContext.boundsOut[2];
            bounds.endY = NativeContext.boundsOut[3];
            bounds.radius = NativeContext.boundsOut[4];
            bounds.visible = (NativeContext.boundsOut[5]
                    != 0);
        }
    }

    @Override
    final void releaseBuffer() {
    }

    @Override
    final boolean tryBindSpecial(int x, int y, ModelTransform transform, boolean flag, int ignored) {
        // The ignored argument is not passed on.
        return context.getModelHelper().tryBindSpecial(this, x, y,
                transform, flag);
    }

    private final void writeBounds(int[] out, ModelTransform transform) {
        context.getModelHelper().writeBounds(this, out, transform);
    }

    @Override
    final native int na();

    @Override
    final native boolean NA();

    @Override
    final native void O(int x, int y, int z);

    private final native void oa(NativeContext nativecontext);

    @Override
    final native void p(int x, int y, Sprite first,
            Sprite second, int offsetX, int offsetY, int mode);

    @Override
    final native void P(int x, int y, int z, int color);

    @Override
    final native boolean r();

    private final native void R(NativeContext nativecontext, NativeSprite nativesprite, int vertexCount, int vertexLabelCount, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexLabels, short[] vertexFlags, int faceCount, short[] faceA, short[] faceB, short[] faceC, byte[] faceRenderTypes, byte[] facePriorities, byte[] faceAlphas, byte[] faceTextureCoords, short[] faceColors, short[] faceTextures, int[] faceLabels, byte defaultPriority, short[] faceGroups, int texturedFaceCount, byte[] texturedFaceTypes, short[] texturedFaceP, short[] texturedFaceM, short[] texturedFaceN, int[] texturedScaleX, int[] texturedScaleY, int[] texturedScaleZ, byte[] texturedRotation, byte[] texturedDirection, int[] texturedSpeed, int[] texturedTransU, int[] texturedTransV, int[] positions, int cornerCount, int nodeCount, int ambient, int contrast, int flags, int detail, int[] regionData);

    @Override
    final native int RA();

    @Override
    final native void s(int value);

    @Override
    final native int ua();

    @Override
    final native void v();

    @Override
    final native int V();

    @Override
    final native void VA(int value);

    @Override
    public final native void w(boolean visible);

    @Override
    final native void wa();

    @Override
    final native int WA();

    final native void ZA(NativeModel2 first,
            NativeModel2 second, int mode, boolean flag, boolean merge);

    NativeModel2(NativeContext nativecontext) {
        context = nativecontext;
        nativeSprite = null;
        // Only the context is given to native code here; cornerSets and tileNodes stay null.
        oa(nativecontext);
    }

    NativeModel2(NativeContext nativecontext, NativeSprite nativesprite,
            ModelData data, int ambient, int contrast, int flags, int detail) {
        context = nativecontext;
        nativeSprite = nativesprite;
        cornerSets = data.cornerSets;
        tileNodes = data.tileNodes;
        // A null array counts as zero entries, so the packed arrays below can be empty but never
        // null.
        int cornerCount = (data.cornerSets == null ? 0
                : data.cornerSets.length);
        int nodeCount = (data.tileNodes == null ? 0
                : data.tileNodes.length);
        int offset = 0;
        // Holds 3 vertex values for each corner set, then one tileY for each node. For example, 2
        // corner sets and 4 nodes give 10 ints, with the node values at indices 6 to 9.
        int[] positions = new int[cornerCount * 3 + nodeCount];
        for (int index = 0; index < cornerCount; index++) {
            positions[offset++] = cornerSets[index].vertexA;
            positions[offset++] = cornerSets[index].vertexB;
            positions[offset++] = cornerSets[index].vertexC;
        }
        for (int index = 0; index < nodeCount; index++)
            positions[offset++] = tileNodes[index].tileY;
        // regionData uses 8 ints per region. The first block holds 7 ints for each region in turn,
        // then a second block holds each region's tileY. For 2 regions that is 16 ints: indices
        // 0–6 and 7–13 for the regions, 14 and 15 for the tileY values.
        int regionCount = (data.regionBounds == null ? 0
                : data.regionBounds.length);
        int[] regionData = new int[regionCount * 8];
        offset = 0;
        for (int index = 0; index < regionCount; index++) {
            RegionBounds region = data.regionBounds[index];
            // Each region's definition is looked up by its planeCount; its size, base id, priority
            // and ambient fill the region's slots.
            OptionDefinition id = EffectEntry
                    .loadDefinition(
                            (byte) 93, region.planeCount);
            regionData[offset++] = region.tileX;
            regionData[offset++] = id.sizeX;
            regionData[offset++] = id.sizeY;
            regionData[offset++] = id.baseId;
            regionData[offset++] = id.priority;
            regionData[offset++] = id.ambient;
            // The boolean is encoded as -1 for true and 0 for false.
            regionData[offset++] = id.flagA ? -1 : 0;
        }
        for (int index = 0; index < regionCount; index++) {
            RegionBounds region = data.regionBounds[index];
            regionData[offset++] = region.tileY;
        }
        // positions is passed with cornerCount and nodeCount, and regionData with the region
        // arrays, so any change to the packing order above must keep this call's argument order in
        // step.
        R(this.context, this.nativeSprite,
                data.vertexCount, data.vertexLabelCount,
                data.vertexX, data.vertexY,
                data.vertexZ, data.vertexLabels,
                data.vertexLabelMasks, data.faceCount,
                data.faceVertexA, data.faceVertexB,
                data.faceVertexC, data.faceFlags,
                data.facePriorities, data.faceAlphas,
                data.faceDetails, data.faceColors,
                data.faceTextures, data.faceLabelsTmp,
                data.defaultPriority, data.faceGroupMask,
                data.texturedFaceCount, data.texturedFaceTypes,
                data.texturedFaceVertexA, data.texturedFaceVertexB,
                data.texturedFaceVertexC, data.texturedFaceMapA,
                data.texturedFaceMapB, data.texturedFaceMapC,
                data.texturedFaceFlagsA, data.texturedFaceFlagsB,
                data.texturedFaceFlagsC, data.texturedFaceExtraA,
                data.texturedFaceExtraB, positions, cornerCount, nodeCount, ambient,
                contrast, flags, detail, regionData);
    }
}

/*
 * Specialises GlBufferObject for the array-buffer target and stores the per-vertex stride given
 * when the buffer is sized or filled. Mapping and unmapping go through the toolkit's
 * vertexMapBuffer. Static helpers tear down renderer-wide state and copy short arrays.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;

final class GlVertexBuffer extends GlBufferObject implements GpuVertexBuffer {
    static boolean cleared = false;
    static RenderBenchmark benchmark = new RenderBenchmark();
	static int setStrideCallCount;
	static int spareCounter;
	static int copyShortArrayCallCount;
	static int mapVertexCallCount;
	static int getStrideCallCount;
	static int uploadVertexCallCount;
	static int vertexGetSizeCallCount;
	static int vertexReleaseCallCount;
	static int releaseAllCallCount;
	static int vertexUnmapCallCount;
	private byte stride;

	/**
	 * Acts only when dummy is 99 or more and a render context is set. It clears shared caches and
	 * drops every model reference held by the 2048 player slots and by the first
	 * EntityNodeList.count entity nodes. It then releases the context's slot and nulls it, so a
	 * repeat call does nothing until a new context is set.
	 */
	static final void releaseAllResources(byte dummy) {
        if(dummy >= 99) {
            ++releaseAllCallCount;
            if(DisplayList.renderContext != null) {
                if(DisplayOffsets.enabled) {
                    NodeQueue.resetState(100);
                }
                ResourceRegistry.primary.release(2);
                GraphicsCache.clear();
                WidgetRenderer.resetState((byte) -108);
                TerrainTileRenderer.clearCachedFields(-125);
                ConfigDefinition.resetTables(2);
                ArchiveLoader.reset(29055);
                if(RenderAttachment.sharedRenderer != null) {
                    RenderAttachment.sharedRenderer.release(2);
                }
                CacheStore.reset(true);
                ModelBuilder2.resetAllCaches(0);
                ResourceCache3.clearAll(30);
                RangeOperation.notifyListeners(117);
                EntityNodeList.reset(-1, false);
                // ~index > -2049 means index < 2048.
                for(int index = 0; ~index > -2049; index++) {
                    Actor def = PlayerList.players[index];
                    if(def != null) {
                        // ~index2 > ~length means index2 < length.
                        for(int index2 = 0; ~index2 > ~def.models.length; index2++) {
                            def.models[index2] = null;
                        }
                    }
                }
                for(int index = 0; index < EntityNodeList.count; index++) {
                    Actor def = EntityNodeTable.nodes[index].entity;
                    if(def != null) {
                        for(int index2 = 0; def.models.length > index2; index2++) {
                            def.models[index2] = null;
                        }
                    }
                }
                SceneCache.cachedView = null;
                ObjectDefinition2.sharedView = null;
                DisplayList.renderContext.releaseSlot(-120);
                DisplayList.renderContext = null;
            }
        }
    }

    public static void clearVertexCache(int dummy) {
        benchmark = null;
        if(dummy >= -95) {
            cleared = true;
        }
    }

    /**
     * A null array gives null. The whole array is copied from position 0 and direction is not
     * used.
     */
    static final short[] copyShortArray(short[] src, int direction) {
		++copyShortArrayCallCount;
		if (src == null)
			return null;
		short[] dst = new short[src.length];
		ArrayUtil.copy(src, 0, dst, 0, src.length);
		return dst;
	}

	GlVertexBuffer(GlToolkit ctx, boolean streamDraw) {
		// 34962 is the array-buffer target.
		super(ctx, 34962, streamDraw);
	}

	@Override
	public final int getSize(byte dummy) {
		if (dummy > -108)
			getSize((byte) -121);
		++vertexGetSizeCallCount;
		return super.getSize((byte) -122);
	}

	@Override
	public final void releaseBuffer(int dummy) {
		++vertexReleaseCallCount;
		// The base release runs only when dummy is -74 or lower.
		if (dummy <= -74)
			super.releaseBuffer(-88);
	}

	@Override
	public final Buffer mapVertexBuffer(byte dummy, boolean discard) {
		++mapVertexCallCount;
		// Any dummy other than 28 returns null without mapping.
		if (dummy != 28)
			return null;
		return super.mapBuffer(discard, context.vertexMapBuffer, (byte) -27);
	}

	@Override
	public final boolean setStride(int stride, int capacity, int dummy) {
		++setStrideCallCount;
		if (dummy != -2898)
			getSize((byte) 51);
		this.stride = (byte) stride;
		// Capacity goes to the base as bytes and is not scaled by the stride.
		super.ensureCapacity(capacity, (byte) -13);
		return true;
	}

	final int getStride(int i) {
		++getStrideCallCount;
		if (i != -2407)
			clearVertexCache(-70);
		return stride;
	}

	@Override
	public final boolean uploadVertexData(int dummy, int capacity, int stride, Source data) {
		if (dummy != 8660)
			mapVertexBuffer((byte) -114, false);
		++uploadVertexCallCount;
		this.stride = (byte) stride;
		// 35040 is the only usage uploadData accepts, so the upload always runs; a missing GL name
		// still throws there.
		super.uploadData(35040, capacity, data);
		return true;
	}

	@Override
	public final boolean unmapVertexBuffer(byte dummy) {
		++vertexUnmapCallCount;
		int ban = 107 % ((3 - dummy) / 53);
		return super.unmapBuffer(6667, context.vertexMapBuffer);
	}
}

/*
 * Specialises GlBufferObject for the element-array target and keeps a BufferUsage whose value
 * scales every capacity request. A count of 300 with usage.value 2, for example, reserves 600
 * bytes. Mapping and unmapping go through the toolkit's indexMapBuffer. A static helper folds a
 * format id and asks an object definition whether its models are ready for it.
 */
import jaclib.memory.Buffer;

final class GlIndexBuffer extends GlBufferObject implements GpuIndexBuffer {
    static boolean unusedFlag = false;
	static int indexMapCallCount;
	static int spareCounter;
	static int indexUnmapCallCount;
	static int indexReleaseCallCount;
	static int indexGetFormatCallCount;
	static int indexSupportedCallCount;
	static int indexGetSizeCallCount;
	static int lastMapArg = 0;
	static int spareIndex = -1;
	static int indexEnsureCallCount;
	private BufferUsage usage;

	/**
	 * Folds format ids before asking the definition: 11 becomes 10 and 5 through 8 become 4, so 7
	 * is checked as 4, and other ids pass through unchanged.
	 */
	static final boolean isSupportedFormat(int gameBuild, int vertexFormatId, int dummy) {
		++indexSupportedCallCount;
        if(vertexFormatId == 11) {
            vertexFormatId = 10;
        }
		ObjectDefinition2 descriptor = AppState.objectDefinitions.getDefinition(gameBuild, false);
        if(vertexFormatId >= 5 && vertexFormatId <= 8) {
            vertexFormatId = 4;
        }
		int unused = -15 / ((-18 - dummy) / 55);
		return descriptor.areModelsReady(-92, vertexFormatId);
	}

	GlIndexBuffer(GlToolkit ctx, BufferUsage usage, boolean streamDraw) {
		super(ctx, 34963, streamDraw);
		try {
			this.usage = usage;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "jd.<init>(" + (ctx != null ? "{...}" : "null") + ',' + (usage != null ? "{...}" : "null") + ',' + streamDraw + ')');
		}
	}

	@Override
	public final int getSize(byte dummy) {
		++indexGetSizeCallCount;
		// A dummy of -108 or more returns -114 instead of the stored size.
		if (dummy >= -108)
			return -114;
		return super.getSize((byte) -127);
	}

	@Override
	public final BufferUsage getFormat(byte dummy) {
		if (dummy <= 99)
			mapIndexBuffer((byte) 26, true);
		++indexGetFormatCallCount;
		return usage;
	}

	@Override
	public final void releaseBuffer(int dummy) {
		super.releaseBuffer(-79);
		++indexReleaseCallCount;
		if (dummy > -74)
			getFormat((byte) -59);
	}

	@Override
	public final boolean unmapIndexBuffer(byte dummy) {
		if (dummy < 115)
			unmapIndexBuffer((byte) 45);
		++indexUnmapCallCount;
		// 6667 makes the base skip its extra uploadData call.
		return super.unmapBuffer(6667, context.indexMapBuffer);
	}

	@Override
	public final Buffer mapIndexBuffer(byte dummy, boolean discard) {
		if (dummy < 49)
			lastMapArg = -11;
		++indexMapCallCount;
		return super.mapBuffer(discard, context.indexMapBuffer, (byte) 112);
	}

	@Override
	public final void ensureCapacity(int capacity, byte dummy) {
		int ban = -89 % ((49 - dummy) / 34);
		// The count is multiplied by usage.value before the base sizes the store in bytes.
		super.ensureCapacity(usage.value * capacity, (byte) 99);
		++indexEnsureCallCount;
	}
}

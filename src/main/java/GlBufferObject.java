/*
 * Wraps one OpenGL buffer object behind GpuBuffer, and falls back to a native heap buffer when the
 * toolkit reports no VBO support. ensureGlName creates the GL name lazily, or sets it to 0 without
 * VBO support. ensureCapacity and uploadData then size the store with glBufferDataARB and adjust
 * the toolkit's bufferMemory by the growth. mapBuffer and unmapBuffer form a pair tracked by
 * mapState: a mapping goes through the toolkit's staging buffer, the MapBuffer helper or the heap
 * buffer, and unmapping flushes or ends it.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.MapBuffer;
import jaggl.OpenGL;

abstract class GlBufferObject implements GpuBuffer {
    static Environment environment = new Environment("RC",1);
    /** Value handed over by OggStreamHandler.configure. */
    static int reservedValue;
	static int mapCallCount;
	static int bindCallCount;
	static int getSizeCallCount;
	static int ensureNameCallCount;
	static int finalizeCallCount;
	static int getAddressCallCount;
	static int unmapCallCount;
	static int clearRenderCacheCount;
	static int releaseCallCount;
	static int unusedIndex = -1;
	static int lastArgState;
	static int drawRegionCallCount;
	static int uploadCallCount;
	static int spareCounter;
	static int ensureCapacityCallCount;

    public static void clearRenderCache(int unused) {
        environment = null;
        if(unused != -1) {
            clearRenderCacheCount = -93;
        }
    }
	
	static final void drawRegion(int y, int inY, int position, int y2, int yX) {
		// ~a <= ~b means a >= b, so this draws only when position lies within
		// [RenderState2.zeroValue, CacheStore.clipRight].
		if(~position <= ~RenderState2.zeroValue && ~position >= ~CacheStore.clipRight) {
			int minusInY = SoundEnvelope.clampValue(inY, -116, BoundedValue.threshold, ClipBounds.clipTop);
			int minusY = SoundEnvelope.clampValue(y2, -126 + yX, BoundedValue.threshold, ClipBounds.clipTop);
			SpanRenderer.drawSpan(minusInY, y, minusY, -128, position);
		}
		drawRegionCallCount++;
		if(yX != 0)
			drawRegion(-19, -51, 109, 83, -128);
	}
	/**
	 * -1 until ensureGlName runs; 0 when VBOs are unsupported and storage lives in nativeBuffer;
	 * positive for a generated GL name.
	 */
	private int glName = -1;
	private int size;
	private int target;
	/**
	 * Bytes allocated in the store; it only grows, while size holds the bytes last requested.
	 */
	private int capacity;
	// 0 = not mapped, 1 = staged in the renderer's shared heap buffer, 2 = mapped directly
	private int mapState = 0;
	private boolean streamDraw;
	GlToolkit context;
	
	GlBufferObject(GlToolkit ctx, int target, boolean streamDraw) {
		this.target = target;
		this.streamDraw = streamDraw;
		context = ctx;
	}

	@Override
	protected final void finalize() throws Throwable {
		releaseBuffer(-86);
		++finalizeCallCount;
		super.finalize();
	}

	@Override
	public int getSize(byte dummy) {
		if (dummy >= -108)
			drawRegion(-51, 52, -27, 4, 1);
		++getSizeCallCount;
		return size;
	}

	/**
	 * Deletes the GL buffer through the toolkit, passing capacity. It resets the name to -1 so a
	 * later ensureGlName generates a fresh one; a name of 0 is left as it is.
	 */
	void releaseBuffer(int dummy) {
		++releaseCallCount;
		if (glName > 0) {
			context.deleteBuffer(-128, capacity, glName);
			glName = -1;
			capacity = 0;
		}
		if (dummy >= -74)
			getSize((byte) 91);
	}

	/**
	 * A request at or below the current capacity only sets size: with capacity 4096, a call with
	 * 1024 keeps the 4096-byte store and sets size to 1024. Growing with a GL name reallocates the
	 * store with no data through glBufferDataARB, using the stream-draw hint when streamDraw is
	 * set and static-draw otherwise.
	 */
	void ensureCapacity(int capacity, byte dummy) {
		++ensureCapacityCallCount;
		int ban = 103 / ((49 - dummy) / 34);
		if (this.capacity < capacity) {
			ensureGlName((byte) 8);
			if (glName <= 0)
				nativeBuffer = context.allocateHeapBuffer(-3317, capacity, false);
			else {
				OpenGL.glBindBufferARB(target, glName);
				OpenGL.glBufferDataARBub(target, capacity, null, 0, streamDraw ? 35040 : 35044);
                // Only the growth is added, so bufferMemory tracks the total allocated bytes.
                context.bufferMemory += capacity + -this.capacity;
			}
			this.capacity = capacity;
		}
		size = capacity;
	}

	/**
	 * Only usage 35040 is accepted; any other value returns false and does nothing. Both paths
	 * throw when there is no positive GL name.
	 */
	final boolean uploadData(int usage, int capacity, Source data) {
		if (usage != 35040) {
			return false;
		}
		++uploadCallCount;
		// ~a < ~b means a > b: a larger request reallocates the whole store from data's address,
		// and anything else overwrites the first capacity bytes in place.
		if (~capacity < ~this.capacity) {
			ensureGlName((byte) 8);
			if (glName <= 0)
				throw new RuntimeException("ARGH!");
			OpenGL.glBindBufferARB(target, glName);
			OpenGL.glBufferDataARBa(target, capacity, data.getAddress(), !streamDraw ? 35044 : 35040);
            context.bufferMemory += capacity + -this.capacity;
            this.capacity = capacity;
		} else {
			if (glName <= 0)
				throw new RuntimeException("ARGH!");
			OpenGL.glBindBufferARB(target, glName);
			OpenGL.glBufferSubDataARBa(target, 0, capacity, data.getAddress());
		}
		size = capacity;
		return true;
	}

	final boolean unmapBuffer(int dummy, MapBuffer mb) {
		if (dummy != 6667)
			uploadData(30, 6, null);
		++unmapCallCount;
		boolean bool = true;
		// True for any nonzero mapState, so only a buffer left mapped by mapBuffer is flushed or
		// ended; the heap fallback just resets the state.
		if (~mapState != -1) {
			if (glName > 0) {
				OpenGL.glBindBufferARB(target, glName);
				// State 1 copies size bytes from the toolkit's staging buffer into the store;
				// state 2 ends the mapping through mb, whose result is returned.
				if (mapState == 1)
					OpenGL.glBufferSubDataARBa(target, 0, size, context.stagingBuffer.getAddress());
				else
					bool = mb.b();
			}
			mapState = 0;
		}
		return bool;
	}

	final long getAddress(int dummy) {
		++getAddressCallCount;
		if (dummy != -9428)
			lastArgState = -25;
		// Any nonzero name, -1 included, gives 0; only the heap fallback has a native address.
		if (glName != 0)
			return 0;
		return nativeBuffer.getAddress();
	}
	
	/**
	 * Works only when nothing is mapped, and otherwise returns null. With discard, the store is
	 * reallocated empty and the staging buffer is handed out (state 1) when stagingBuffer.b is at
	 * least size. Otherwise mb is used when mb.a() is false and mb.a(target, size, 35001) succeeds
	 * (state 2).
	 */
	final Buffer mapBuffer(boolean discard, MapBuffer mb, byte dummy) {
		++mapCallCount;
		if (~mapState == -1) {
			ensureGlName((byte) 8);
			if (glName <= 0) {
				mapState = 2;
				return nativeBuffer;
			}
			OpenGL.glBindBufferARB(target, glName);
			if (discard) {
				OpenGL.glBufferDataARBub(target, capacity, null, 0,
						!streamDraw ? 35044 : 35040);
				if (context.stagingBuffer.b >= size) {
					mapState = 1;
					return context.stagingBuffer;
				}
			}
			if (!mb.a() && mb.a(target, size, 35001)) {
				mapState = 2;
				return mb;
			}
		}
		int ban = 18 / ((dummy - 61) / 48);
		return null;
	}

	final void bindBuffer(int i) {
		// Without VBO support nothing is bound, since the data lives in the heap buffer.
		if (context.vboSupported)
			OpenGL.glBindBufferARB(target, glName);
		++bindCallCount;
		if (i != 18071)
			lastArgState = 30;
	}
	private NativeHeapBuffer nativeBuffer;

	private final void ensureGlName(byte dummy) {
		if (dummy != 8)
			ensureCapacity(-1, (byte) 91);
		++ensureNameCallCount;
		// ~glName > -1 holds only for a negative name, so a name is made once per release.
		if (~glName > -1)
			if (!context.vboSupported)
				glName = 0;
			else {
				OpenGL.glGenBuffersARB(1, GlScratch.idArray, 0);
				glName = GlScratch.idArray[0];
				OpenGL.glBindBufferARB(target, glName);
			}
	}
}

import java.awt.Canvas;

import jaclib.memory.heap.NativeHeap;

/**
 * The native renderer as its models, textures, glyph runs and buffers see it: the native peer
 * (nativeid), the heap its buffers are cut from, the model helper and the scratch arrays the native
 * calls write results into. The native toolkit (oa) is one; its frame and 2D calls are the
 * pure-Java renderer's it extends.
 */
abstract class NativeContext extends SoftwareRenderContext {
	/** Screen bounds written by the model calls: start x, start y, end x, end y, radius, visible. */
	static int[] boundsOut = new int[6];
	/** Per-model results: nine ints a corner set, then three a tile node. */
	static int[] transformOut = new int[12 * 8192];

	long nativeid;
	NativeHeap nativeHeap = new NativeHeap(4 << 20);
	/** Threads drawing models at once; above 1 the models serialise their batches. */
	int threadCount = 1;
	private final NativeModelHelper modelHelper = new NativeModelHelper();
	private final java.util.ArrayList<Long> releasedHandles = new java.util.ArrayList<>();

	NativeContext(Canvas canvas, DataProvider provider, int width, int height) {
		super(canvas, provider, width, height);
	}

	NativeModelHelper getModelHelper() {
		return modelHelper;
	}

	/** Hands back a handle the native side gave out; check is 11642. */
	@Override
	void releaseHandle(int check, long handle) {
		synchronized (releasedHandles) {
			releasedHandles.add(handle);
		}
	}
}

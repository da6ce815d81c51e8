/**
 * Per-thread drawing state for the software renderer. The constructor allocates scratch arrays,
 * some sized from ScratchSurface.vertexLimit and slotLimit as read at that moment, ten
 * ScratchSurfaces, a RasterState and a RenderWorker that holds a reference back to this object.
 * limit is farClip - 255, taken once at construction, so later far-clip changes do not reach it.
 * resetWorker swaps in a fresh RenderWorker bound to the same context, discarding the old one's
 * state. The static clearEntry unloads one loc-type entry.
 */
final class TerrainRenderer {
	/** Fog value of the fading skin, eased towards the skin's fog (FadeEffect). */
	static float value;

	static float sharedFloat;
	static int sharedCounterA;
	boolean enabled;
	boolean ready;
	boolean pending;
	ScratchSurface scratchA, scratchB, scratchC, scratchD, scratchE, scratchF, scratchG, scratchH, scratchI, scratchJ;
	RenderWorker helper;
	RenderUtilities utilities;
	float[] floats;
	private SoftwareRenderContext context;
	int stateA;
	int stateB = 0;
	int stateC;
	int stateD;
	int stateE;
	int stateF;
	int stateG;
	int limit;
	int[] lengths;
	int[] slots;
	int[] queue;
	int[] offsets;
	int[] tags;
	int[] masks;
	int[] weights;
	int[] heights;
	int[] orders;
	int[] xs, ys, rows;
	int[] counts;
	int[] cols;
	int[] zs, keys, sizes, buffer, starts, ends, steps;
	Runnable runnable;
	/** Per-thread drawing state the pure-Java renderer keeps for the thread that owns this renderer. */
	boolean threadFlag = true;
	boolean lightingEnabled = true;
	/** Set by SoftwareRenderContext.saveContextState until restoreContextColors. */
	boolean stateSaved;
	/** The triangle rasterizer of this thread. */
	RasterState raster;
	/** This thread's scratch model transform (SoftwareRenderContext.getCurrentCamera). */
	ModelTransformImpl camera = new ModelTransformImpl();
	static int runnableCounter;
	static int resetCounter;
	static int clearCounter;

	/**
	 * ~index != 0 means index != -1, so -1 is ignored. A loaded entry has its archive file
	 * cleared, its loc type and group dropped and its flag reset, so repeat calls do nothing;
	 * tagOrId 10 gives archive argument 10 ^ 0x66 = 108.
	 */
	static final void clearEntry(int tagOrId, int index) {
		clearCounter++;

		if (~index != 0) {
			if (tagOrId != 10) {
				clearEntry(-29, -124);
			}

			if (EntryFlags.loaded[index]) {
				ArchiveSlot3.archive3.clearFile(tagOrId ^ 0x66, index);
				LocTables.locTypes[index] = null;
				FloatTargetA.locTypeGroups[index] = null;
				EntryFlags.loaded[index] = false;
			}
		}
	}

	TerrainRenderer(SoftwareRenderContext context) {
		this.ready = true;
		this.pending = false;
		this.stateA = 0;
		this.stateC = 0;
		this.stateD = 0;
		this.utilities = new RenderUtilities();
		this.heights = new int[ScratchSurface.vertexLimit];
		this.masks = new int[64];
		this.floats = new float[2];
		this.tags = new int[64];
		this.queue = new int[10000];
		this.lengths = new int[ScratchSurface.vertexLimit];
		this.rows = new int[8];
		this.offsets = new int[64];
		this.weights = new int[8];
		this.keys = new int[64];
		this.cols = new int[8];
		this.sizes = new int[10];
		this.orders = new int[10];
		this.xs = new int[ScratchSurface.vertexLimit];
		this.ys = new int[ScratchSurface.vertexLimit];
		this.zs = new int[ScratchSurface.vertexLimit];
		this.counts = new int[10];
		this.starts = new int[ScratchSurface.vertexLimit];
		this.ends = new int[ScratchSurface.vertexLimit];
		this.buffer = new int[10000];
		this.steps = new int[10];

		// Must be set before limit and the ScratchSurfaces are built, since those read
		// this.context.
		this.context = context;
		this.raster = new RasterState(context);
		this.limit = this.context.farClip - 255;
		// The worker gets this renderer as well as the context, so it can reach the arrays
		// allocated above.
		this.helper = new RenderWorker(context, this);
		this.scratchA = new ScratchSurface(this.context);
		this.scratchB = new ScratchSurface(this.context);
		this.scratchC = new ScratchSurface(this.context);
		this.scratchD = new ScratchSurface(this.context);
		this.scratchE = new ScratchSurface(this.context);
		this.scratchF = new ScratchSurface(this.context);
		this.scratchG = new ScratchSurface(this.context);
		this.scratchH = new ScratchSurface(this.context);
		this.scratchI = new ScratchSurface(this.context);
		this.scratchJ = new ScratchSurface(this.context);
		this.slots = new int[ScratchSurface.slotLimit];

		// Every slot starts at -1, meaning empty; ~slotLimit < ~i is the same test as i <
		// slotLimit.
		for (int i = 0; ~ScratchSurface.slotLimit < ~i; i++) {
			this.slots[i] = -1;
		}
	}

	/**
	 * Stores the task; any i other than -24813 also sets pending.
	 */
	final void setRunnable(Runnable runnable, int i) {
		runnableCounter++;
		if (i != -24813) {
			this.pending = true;
		}
		this.runnable = runnable;
	}

	final void resetWorker(int i) {
		if (i != 8) {
			this.masks = null;
		}
		resetCounter++;
		this.helper = new RenderWorker(this.context, this);
	}
}

/** A scratch span buffer of the software rasterizer: one start and end x per scan line of a render target. */
final class ScratchSurface {
	/** Most vertices one polygon of the software rasterizer may have. */
	static int vertexLimit = 4096;
	/** Number of depth slots of a software renderer. */
	static int slotLimit = 1600;

	private final SoftwareRenderContext context;
	/** Start and end x of each scan line, sized by the context's target height. */
	int[] starts = new int[0];
	int[] ends = new int[0];

	ScratchSurface(SoftwareRenderContext context) {
		this.context = context;
	}

	/** Makes sure there is room for height scan lines. */
	final void ensure(int height) {
		if (starts.length < height) {
			starts = new int[height];
			ends = new int[height];
		}
	}
}

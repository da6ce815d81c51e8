/**
 * Holds shared viewport and animation statics; updateViewportSize sizes the game canvas from the
 * window size and a display setting, and hasFlag tests a fixed bit mask.
 */
final class ViewportManager {
	/** Frame delay of each animation layer while a model is built (LocDefinition). */
	static int[] frameDelays = new int[16];

	static BoundedValue boundedValue = new BoundedValue(51, 8);
	static ShaderEffect[] shaderEffects;
	static long timestamp = 0;
	static int resizeCalls;
	static int defaultValue = 503;
	static int flagCalls;
	static int[] buffer;

	static {
		buffer = (new int[14]);
	}

	public static void releaseStatics(byte i) {
		buffer = null;
		shaderEffects = null;
		boundedValue = null;
		// divides by zero for arguments from -112 to -36
		int guard = 1 / ((i - -74) / 39);
	}

	static final void updateViewportSize(int i) {
		// Any argument other than 2 leaves the sizes unchanged.
		if (i == 2) {
			resizeCalls++;
			int orientation = 0;
			if (SettingsHolder.settings != null)
				orientation = SettingsHolder.settings.slot9Setting.getValue((byte) -125);
			if (~orientation == -3) {//At most 800x600, centred horizontally
				// Example for setting 2 with a 1280x720 window: width 800, height 600, horizontal
				// offset (1280 - 800) / 2 = 240.
				int x = LayoutState.pendingState <= 800 ? LayoutState.pendingState : 800;
				CanvasBounds.width = x;
				int y = ~LayoutStats.unusedCount < -601 ? 600 : LayoutStats.unusedCount;
				AnimationUpdater.resetValue = (-x + LayoutState.pendingState) / 2;
				CanvasExtent.height = y;
				CanvasOffset.y = 0;
			} else if (orientation == 1) {//At most 1024x768, centred horizontally
				int x = LayoutState.pendingState <= 1024 ? LayoutState.pendingState : 1024;
				CanvasBounds.width = x;
				int y = ~LayoutStats.unusedCount < -769 ? 768 : LayoutStats.unusedCount;
				AnimationUpdater.resetValue = (-x + LayoutState.pendingState) / 2;
				CanvasExtent.height = y;
				CanvasOffset.y = 0;
			} else {//Whole window size
				CanvasBounds.width = LayoutState.pendingState;
				CanvasExtent.height = LayoutStats.unusedCount;
				AnimationUpdater.resetValue = 0;
				CanvasOffset.y = 0;
			}
		}
	}

	static final boolean hasFlag(int flags, boolean clear, int id) {
		// A true clear drops boundedValue before the test.
		if (clear)
			boundedValue = null;
		flagCalls++;
		// The result is true when any of the bits 0x80000, 0x4000 or 0x80 is set in flags.
		if (~(flags & 0x84080) == -1)
			return false;
		return true;
	}
}

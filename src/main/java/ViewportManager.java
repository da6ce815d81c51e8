final class ViewportManager {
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
		// Only i == 2 has any effect. Other values leave the canvas size and offsets unchanged.
		if (i == 2) {
			resizeCalls++;
			int orientation = 0;
			// Without preferences the mode is 0, which takes the whole-window branch.
			if (ClientState.preferences != null)
				orientation = ClientState.preferences.screenMode.getValue((byte) -125);
			if (~orientation == -3) {//At most 800x600, centred horizontally
				// A window 1000 wide gives a width of 800 and a left offset of (1000 - 800) / 2 =
				// 100.
				int x = WindowState.pendingState <= 800 ? WindowState.pendingState : 800;
				CanvasWidth.width = x;
				int y = ~WindowMetrics.unusedCount < -601 ? 600 : WindowMetrics.unusedCount;
				LayoutState.resetValue = (-x + WindowState.pendingState) / 2;
				CanvasHeight.height = y;
				LayoutOrigin.top = 0;
			} else if (orientation == 1) {//At most 1024x768, centred horizontally
				int x = WindowState.pendingState <= 1024 ? WindowState.pendingState : 1024;
				CanvasWidth.width = x;
				int y = ~WindowMetrics.unusedCount < -769 ? 768 : WindowMetrics.unusedCount;
				LayoutState.resetValue = (-x + WindowState.pendingState) / 2;
				CanvasHeight.height = y;
				LayoutOrigin.top = 0;
			} else {//Whole window size
				CanvasWidth.width = WindowState.pendingState;
				CanvasHeight.height = WindowMetrics.unusedCount;
				LayoutState.resetValue = 0;
				LayoutOrigin.top = 0;
			}
		}
	}

	static final boolean hasFlag(int flags, boolean clear, int id) {
		if (clear)
			boundedValue = null;
		flagCalls++;
		// Returns true when any bit of 0x84080 is set in flags. For example, flags 0x80 returns
		// true.
		if (~(flags & 0x84080) == -1)
			return false;
		return true;
	}
}

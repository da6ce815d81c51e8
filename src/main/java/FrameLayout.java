/** Whether the game view is laid out inside the frame of the resizable mode (offsets from DebugFlags.getOffsetX / KeyInput.getOffsetY). */
final class FrameLayout {
	static boolean enabled;

	private FrameLayout() {
	}
}

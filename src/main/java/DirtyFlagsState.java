/** Per-slot dirty flags; a game state reset marks the first 100. */
final class DirtyFlagsState {
	static boolean[] dirtyFlags = new boolean[100];

	private DirtyFlagsState() {
	}
}

/** A switch cleared when the toolkit state resets (ToolkitState.resetState). */
final class ToggleFlags {
	static boolean enabled;

	private ToggleFlags() {
	}
}

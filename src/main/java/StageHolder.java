/** The stage the client returns to when the toolkit state resets (1 after ToolkitState.resetState). */
final class StageHolder {
	static int stage;

	private StageHolder() {
	}
}

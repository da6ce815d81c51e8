/** The detail level interface component models are built with (RenderContext.createModelRenderer). */
final class FlagTracker {
	static int flagCalls;

	private FlagTracker() {
	}
}

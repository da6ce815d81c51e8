/** Set to make the next lighting change start without a fade (DisplaySettings.applyDisplaySettings consumes it). */
final class TransitionFlags {
	static boolean resetRequested;
}

/** Debug switches. */
final class DebugSettings {
	/** Prints particle statistics every 100 ms when set. */
	static boolean particleDebug;
}

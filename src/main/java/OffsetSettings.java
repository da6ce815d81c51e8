/** Whether the overlay is drawn at the offsets from DebugFlags/KeyInput instead of the seed origin. */
final class OffsetSettings {
	static boolean enabled;
}

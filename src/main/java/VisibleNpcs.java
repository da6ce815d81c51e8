/**
 * How many npc indices DualByteNoiseGenerator.shiftScene kept in SettingsWriter.visibleIds.
 */
final class VisibleNpcs {
	static int count;
}

/** Which of the eight renderer slots are taken; each RenderContext holds one from construction until releaseSlot. */
final class ContextSlots {
	static boolean[] slotsInUse = new boolean[8];
}

/** Number of interface redraw regions used this frame (RegionFlags.pendingRedraw). */
final class RegionCounter {
	static int regionCount;
}

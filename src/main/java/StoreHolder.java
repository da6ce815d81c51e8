/**
 * The machine figures sent with a game login (start: StoreHolder.blockStore = new PlatformStats(true, platform)).
 */
final class StoreHolder {
	static PlatformStats blockStore = new PlatformStats();
}

/** The last facing the local player was synced with, and a pool of effects emptied with the caches. */
final class BaseZEffect {
	static LinkedCache pool = new LinkedCache(32);
	static int baseZOffset = -1;
}

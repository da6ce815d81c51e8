/**
 * Asks for the whole scene to be loaded again after a move too large to keep any of it.
 */
final class SceneReloader {
	/** Set when the scene must be loaded again; the scene loader clears it. */
	static boolean pending;

	/** Drops the scene's npcs and tile changes and marks the scene for loading; check is ignored. */
	static final void reload(byte check) {
		pending = true;
		NpcTracker.count = EntityCounter.count = 0;
		NpcRegistry.npcs.clear(false);
		TileEntries.list.clear(true);
	}
}

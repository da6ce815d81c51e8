/**
 * Resets the texture lookup tables when a scene is set up, so the procedural texture operations
 * build them again for the next texture.
 */
final class LookupTables {

	private LookupTables() {
	}

	/** Drops the 256-step sine tables and the index table; check is ignored. */
	static final void resetTables(int check) {
		SineLookup.sine = null;
		ConfigLoader.directionX = null;
		SpriteCache.directionY = null;
		TextureSettings.indexTable = null;
	}
}

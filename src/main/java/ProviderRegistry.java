/** Definition tables and caches the client looks things up in. */
final class ProviderRegistry {
	/** The item definitions by id (the item loader, also LocationCacheHolder.locationCache). */
	static LocationModelCache definitions;
	/** Caches of looked-up providers and registry entries, emptied with the other caches (PingWorker.clearCaches). */
	static LinkedCache registry = new LinkedCache(64);
	static LinkedCache providers = new LinkedCache(64);
	/** The body kit definitions a player appearance builds its parts from (ModelBuilder2). */
	static CompositeTable kits;
	/** The sprite files SpriteLoader has decoded, by key. */
	static LruCacheManager spriteCache;

	/**
	 * Places the locations of a map region assembled from 8x8 chunks (ChunkGrid.cells, see
	 * SceneBuilder.buildScene): for each chunk the entries of its source region's "l" file data
	 * (RegionCoords.regionCoords order) on the source plane and inside the source chunk are
	 * rotated and placed on the chunk (SceneRegion.readLocationsPlane). The static-region
	 * counterpart is OverlayLoader.applyOverlays. The check is not used.
	 */
	static final void loadOverlays(byte[][] locData, byte check, SceneRegion region) {
		int[][][] cells = ChunkGrid.cells;
		for (int plane = 0; plane < cells.length; plane++) {
			for (int chunkX = 0; chunkX < cells[plane].length; chunkX++) {
				for (int chunkY = 0; chunkY < cells[plane][chunkX].length; chunkY++) {
					int packed = cells[plane][chunkX][chunkY];
					if (packed == -1) {
						continue;
					}
					int sourcePlane = packed >> 24 & 3;
					int rotation = packed >> 1 & 3;
					int sourceX = packed >> 14 & 0x3ff;
					int sourceY = packed >> 3 & 0x7ff;
					int r = ChunkGrid.sourceRegion(packed, locData);
					if (r != -1) {
						// readLocationsPlane takes the window's y start first and its x start
						// later (it tests x against the tenth argument).
						region.readLocationsPlane(8 * (sourceY & 7), DisplayList.renderContext, -1, locData[r], rotation,
								8 * chunkX, sourcePlane, SceneEntity.collisionMaps, plane, 8 * (sourceX & 7), 8 * chunkY);
					}
				}
			}
		}
	}
}

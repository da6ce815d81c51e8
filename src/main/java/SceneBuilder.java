/**
 * Interface drag state (the component being dragged) and scene building entry points.
 */
final class SceneBuilder {
	/** The interface component being dragged, or null. */
	static LocType draggedWidget;

	/**
	 * Builds the terrain of a map region assembled from 8x8 chunks (the region packet that
	 * ShapeRasterizer.loadRegionFiles reads fills ChunkGrid.cells): each chunk of each plane is
	 * copied, rotated, out of the "m" file data of its source region (RegionCoords.regionCoords
	 * order), tiles first (HeightMapRegion.blendTiles) and then the chunk's landscape records
	 * (SceneRegion.readTiles). A chunk whose source is absent gets flat default heights. The
	 * static-region counterpart is NodeCursor.loadRegionTiles. check is -1.
	 */
	static final void buildScene(byte[][] mapData, int check, SceneRegion region) {
		int[][][] cells = ChunkGrid.cells;
		int[] sky = {-1, 0, 0, 0, 0};
		// The scene's centre chunk (RenderState2.lastValue and SpriteEntity.spareCounter count
		// chunks from the world origin) decides whose landscape sets the cached region.
		int centreX = RenderState2.lastValue - (TileEntry.baseX >> 3);
		int centreY = SpriteEntity.spareCounter - (SceneOrigin.baseY >> 3);
		for (int plane = 0; plane < cells.length; plane++) {
			for (int chunkX = 0; chunkX < cells[plane].length; chunkX++) {
				for (int chunkY = 0; chunkY < cells[plane][chunkX].length; chunkY++) {
					int packed = cells[plane][chunkX][chunkY];
					boolean found = false;
					if (packed != -1) {
						// 2 bits source plane << 24, 10 bits source chunk x << 14, 11 bits source
						// chunk y << 3, 2 bits rotation << 1 (the layout loadRegionFiles reads).
						int sourcePlane = packed >> 24 & 3;
						int rotation = packed >> 1 & 3;
						int sourceX = packed >> 14 & 0x3ff;
						int sourceY = packed >> 3 & 0x7ff;
						int r = ChunkGrid.sourceRegion(packed, mapData);
						if (r != -1) {
							Buffer buffer = new Buffer(mapData[r]);
							region.blendTiles(sourceX, sourcePlane, rotation, 8 * chunkY, SceneEntity.collisionMaps, 22270,
									plane, sourceY, buffer, 8 * chunkX);
							boolean centre = chunkX == centreX && chunkY == centreY;
							region.readTiles(8 * chunkY, buffer, sourceX, DisplayList.renderContext, sourceY,
									centre ? sky : null, -100, sourcePlane, 8 * chunkX, plane, rotation);
							if (centre && !region.lowMemory && sky[0] != -1) {
								RegionState.cachedRegion = TileLookups.tileLookup.lookupTile(sky[2], sky[3], 0, sky[0], sky[1],
										CollisionMap.tileFlags);
								ActionModes.sharedCounter = sky[4];
							}
							found = true;
						}
					}
					if (!found) {
						region.propagateHeights(8, 8 * chunkY, 25200, 8 * chunkX, plane, 8);
					}
				}
			}
		}
	}
}

/** Static state shared by the code that names ChunkGrid. */
final class ChunkGrid {
	static int[][][] cells;

	/**
	 * The index (RegionCoords.regionCoords order) of the source region of the chunk cell packed:
	 * the first region whose id is that of the cell's source chunk and whose entry in data is
	 * there; -1 when there is none. A cell packs 2 bits source plane << 24, 10 bits source chunk x
	 * << 14, 11 bits source chunk y << 3 and 2 bits rotation << 1.
	 */
	static final int sourceRegion(int packed, byte[][] data) {
		int sourceX = packed >> 14 & 0x3ff;
		int sourceY = packed >> 3 & 0x7ff;
		int regionId = (sourceX / 8) << 8 | sourceY / 8;
		for (int r = 0; r < RegionCoords.regionCoords.length; r++) {
			if (RegionCoords.regionCoords[r] == regionId && data[r] != null) {
				return r;
			}
		}
		return -1;
	}
}

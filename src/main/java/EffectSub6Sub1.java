/** Reads the spawn files of the region slots (BitMasks.landscapeData). */
final class EffectSub6Sub1 {
	/** Spawns read from the last scene: packed position (plane << 28 | x << 14 | y) and id. */
	static int[] spawnPositions = new int[0];
	static int[] spawnIds = new int[0];
	static int spawnCount;

	/**
	 * Each file holds (position, id) pairs of unsigned shorts: the position packs plane << 12 |
	 * localX << 6 | localY within the region's 64x64 tiles.
	 */
	static final void spawnSubObjects(byte check) {
		spawnCount = 0;
		byte[][] files = BitMasks.landscapeData;
		if (files == null) {
			return;
		}
		for (int index = 0; index < files.length; index++) {
			byte[] data = files[index];
			if (data == null) {
				continue;
			}
			int baseX = (RegionCoords.regionCoords[index] >> 8) * 64 - TileEntry.baseX;
			int baseY = (RegionCoords.regionCoords[index] & 0xff) * 64 - SceneOrigin.baseY;
			Buffer buffer = new Buffer(data);
			while (buffer.position + 4 <= data.length) {
				int position = buffer.getUnsignedShort(false);
				int id = buffer.getUnsignedShort(false);
				int plane = position >> 12 & 3;
				int x = baseX + (position >> 6 & 0x3f);
				int y = baseY + (position & 0x3f);
				if (spawnCount == spawnIds.length) {
					int[] positions = new int[spawnCount * 2 + 16];
					int[] ids = new int[spawnCount * 2 + 16];
					System.arraycopy(spawnPositions, 0, positions, 0, spawnCount);
					System.arraycopy(spawnIds, 0, ids, 0, spawnCount);
					spawnPositions = positions;
					spawnIds = ids;
				}
				spawnPositions[spawnCount] = plane << 28 | (x & 0x3fff) << 14 | y & 0x3fff;
				spawnIds[spawnCount] = id;
				spawnCount++;
			}
		}
	}
}

/**
 * Tile masks of the world map: for each tile shape and rotation, size x size bytes that are 1
 * where the shaped part covers the pixel (read by TexturedTileRenderer.drawTexturedTile); built
 * once per size.
 */
final class MapDataCache {

	private static byte[][][] masks;
	private static int maskSize = -1;

	/** The masks for tiles of size x size pixels; check is ignored. */
	static final byte[][][] allocateRegionData(byte check, int size) {
		if (masks != null && maskSize == size)
			return masks;
		int count = TileShapeTables.SHAPE_COUNT;
		byte[][][] built = new byte[count][4][size * size];
		for (int shape = 0; shape < count; shape++) {
			for (int rotation = 0; rotation < 4; rotation++) {
				byte[] mask = built[shape][rotation];
				for (int py = 0; py < size; py++) {
					for (int px = 0; px < size; px++) {
						// Pixel centre in tile units (0..512), turned back by the rotation.
						int x = (px * 2 + 1) * 256 / size;
						int z = (py * 2 + 1) * 256 / size;
						for (int r = 0; r < rotation; r++) {
							int t = x;
							x = z;
							z = 512 - t;
						}
						if (TileShapeTables.inShapedPart(shape, x, z))
							mask[px + py * size] = 1;
					}
				}
			}
		}
		masks = built;
		maskSize = size;
		return built;
	}
}

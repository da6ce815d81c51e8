/** Places the locations of the region slots' location files into a region. */
final class OverlayLoader {
	/**
	 * Reads every region slot's location file into region, at the slot's position relative to
	 * the scene origin, with the planes' collision maps.
	 */
	static final void applyOverlays(SceneRegion region, byte check, byte[][] files) {
		for (int index = 0; index < files.length; index++) {
			byte[] data = files[index];
			if (data == null) {
				continue;
			}
			int x = (RegionCoords.regionCoords[index] >> 8) * 64 - TileEntry.baseX;
			int y = (RegionCoords.regionCoords[index] & 0xff) * 64 - SceneOrigin.baseY;
			region.readLocations(data, 4, SceneEntity.collisionMaps, DisplayList.renderContext, x, y);
		}
	}
}

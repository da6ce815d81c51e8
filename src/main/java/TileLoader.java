/** Checks that the models of every location in a region's location file are loaded. */
final class TileLoader {
	/**
	 * Reads the location file (delta coded ids, then delta coded packed positions and a type byte,
	 * as SceneRegion.readLocations reads it) placed at (baseX, baseY), and returns true when every
	 * location inside the width by height area has its models ready; each missing one is
	 * requested by the readiness check.
	 */
	static final boolean loadTile(int baseX, int baseY, byte[] data, int width, int height, byte check) {
		boolean ready = true;
		Buffer buffer = new Buffer(data);
		int id = -1;
		while (true) {
			int idDelta = buffer.getBigSmart(-127);
			if (idDelta == 0) {
				return ready;
			}
			id += idDelta;
			int packed = 0;
			boolean checked = false;
			while (true) {
				int posDelta = buffer.getUnsignedSmart(-32768);
				if (posDelta == 0) {
					break;
				}
				packed += posDelta - 1;
				int localY = packed & 0x3f;
				int localX = packed >> 6 & 0x3f;
				buffer.getUnsignedByte(255);
				int x = baseX + localX;
				int y = baseY + localY;
				if (!checked && x > 0 && y > 0 && x < width - 1 && y < height - 1) {
					ObjectDefinition2 definition = AppState.objectDefinitions.getDefinition(id, false);
					ready &= definition.isReady(-1);
					checked = true;
				}
			}
		}
	}
}

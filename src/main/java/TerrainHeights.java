/** Ground height at a world position (HuffmanCodec.lookupRegionFlags does the bridge-aware lookup). */
final class TerrainHeights {
	/** Ground height at world (x, y) on plane; the flag is not used. */
	static final int heightAt(boolean flag, int y, int plane, int x) {
		return HuffmanCodec.lookupRegionFlags(8, y, y >> 9, x, x >> 9, plane);
	}
}

/** Tests a byte region for a gap; the work is done by LocationEntity.hasGapInRegion. */
final class RegionTester {
	static final boolean hasGapInRegion(int rowStride, int startX, int index, byte[] flags, int height, int lodLimit, int cellSize) {
		return LocationEntity.hasGapInRegion(rowStride, startX, index, flags, height, lodLimit, cellSize);
	}
}

/**
 * Declares region queries: per-region id, weight and count arrays, lookup or presence test at a
 * coordinate pair, and a region count.
 */
interface DataProvider {

    int[] readRegionIds(boolean flag, float scale, int id, int width, int height, int offset);

    EntityLabelRenderer getRegion(int x, int z);

    int getRegionCount(byte check);

    float[] readRegionWeights(int id, int width, int height, float scale, boolean flag, int offset);

    int[] readRegionCounts(int id, float scale, int width, int height, int offset, boolean flag);

    boolean hasRegion(int x, int y);
}

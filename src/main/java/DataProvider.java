/**
 * The read methods order their parameters differently, so match each signature when calling.
 */
interface DataProvider {

    int[] readRegionIds(boolean flag, float scale, int id, int width, int height, int offset);

    EntityLabelRenderer getRegion(int x, int z);

    int getRegionCount(byte check);

    float[] readRegionWeights(int id, int width, int height, float scale, boolean flag, int offset);

    int[] readRegionCounts(int id, float scale, int width, int height, int offset, boolean flag);

    boolean hasRegion(int x, int y);

    /** The same as hasRegion (the name the shadow sprites use): true when texture id and all it is made from is loaded. */
    default boolean isLoaded(int id, int check) {
        return hasRegion(id, check);
    }

    /** The same as readRegionCounts, with the same parameter order: opaque ARGB texels of texture id. */
    default int[] getPixels(int id, float gamma, int check, int width, int height, boolean flag) {
        return readRegionCounts(id, gamma, check, width, height, flag);
    }
}

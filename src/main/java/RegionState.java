/** State of the loaded map region. */
final class RegionState {
    static int lastValue = -1;
    static int mode;
    static int cachedRegion;
    static int cachedMode;
}

/** State of the loaded map region. */
final class RegionState {
    static int cachedRegion;
    static int cachedMode;
}

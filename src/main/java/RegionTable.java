/** Menu option settings and the drawing caches. */
final class RegionTable {
    static boolean showHiddenOptions;
    static boolean showHiddenUse;
    static LinkedCache tracker = new LinkedCache(64);
    static LinkedCache drawingCache = new LinkedCache(20);
}

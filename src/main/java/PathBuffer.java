/** Y of the path found (CacheEntry.pathX holds x). */
final class PathBuffer {
    static int[] pathY = new int[4096];
}

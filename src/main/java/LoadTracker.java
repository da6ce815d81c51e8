/** Y of the open menu. */
final class LoadTracker {
    static int loadCount;
}

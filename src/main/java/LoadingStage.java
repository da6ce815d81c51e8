/** Stage of the loading sequence of LruCacheManager.getLoadPercent. */
final class LoadingStage {
    static int step;
}

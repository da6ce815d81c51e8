/** An index of cached groups that LayoutFinderState holds. */
final class CacheIndex {
}

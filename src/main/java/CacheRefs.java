/** A group cache reference. */
final class CacheRefs {
    static GroupCache cache;
}

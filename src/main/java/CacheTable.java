/** Table of cached values by key (LocationEntity.transparencyCache; nothing in this client fills one). */
final class CacheTable {
}

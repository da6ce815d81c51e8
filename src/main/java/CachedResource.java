/**
 * Common base of several cached objects (menu groups, render buffers, resource pools, record
 * codecs): a node that can sit in a hash table (LinkedNode links) and in a queue (CachedNode's).
 */
class CachedResource extends CachedNode {
}

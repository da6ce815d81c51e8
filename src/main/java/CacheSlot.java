/** A lazily created cache of LayoutFinderState.lazyCaches; activeCache is the one in use. */
final class CacheSlot {
	static CacheSlot activeCache;
}

/** Shared int work array of entries, reallocated by ShadowCacheState.allocateArrays. */
final class WorkArrayEntry {
	static int[] entryWork;
}

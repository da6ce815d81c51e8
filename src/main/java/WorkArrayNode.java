/** Shared int work array (secondary), reallocated by ShadowCacheState.allocateArrays. */
final class WorkArrayNode {
	static int[] secondaryWork;
}

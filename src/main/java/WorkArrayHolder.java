/** Shared int work array (primary), reallocated by ShadowCacheState.allocateArrays. */
final class WorkArrayHolder {
	static int[] primaryWork;
}

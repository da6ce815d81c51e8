/** Shared int work array of the model renderer, reallocated by ShadowCacheState.allocateArrays. */
final class WorkingModelRenderer {
	static int[] modelWork;
}

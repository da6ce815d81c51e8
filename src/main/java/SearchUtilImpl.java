/** Shared scratch of the ground's tile rasterizer: the y of each corner (CornerSet.cornerX holds the x). */
final class SearchUtilImpl {
	/** Grows together with CornerSet.cornerX, never shrinks. */
	static int[] cornerY = new int[0];

	private SearchUtilImpl() {
	}
}

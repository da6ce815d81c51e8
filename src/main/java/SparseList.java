/** Holds the handle of archive 34 and the flags of the scene's shader effects that were handed to their height map (RegionBounds allocates 65535, Texture.buildLandscapeFlags sets them). */
final class SparseList {
	static GroupCache archive34;
	static boolean[] visited;
	SparseList() {
	}
}

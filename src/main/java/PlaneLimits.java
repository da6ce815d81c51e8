/** Sizes and counters of the loaded scene and menu: scene length and height in tiles, region height, view radius, menu group count and a few counters. */
final class PlaneLimits {
	static GroupCache archive4;
	/** Scene length in tiles. */
	static int length = 104;
	/** Scene height in tiles. */
	static int height = 104;
	static int regionHeight = 104;
	static int viewRadius = 25;
	static int count;
	static int menuGroupCount;
	static int groupCreations;
	static int liveCount;
	/** A texture painter; dropped by TerrainTileRenderer.clearCachedFields. */
	static Object painter;
}

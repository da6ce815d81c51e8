/** Tables of the terrain: the lighting detail copied for the scene build, and the shaped-part triangle counts of the blend set. */
final class ColorTables {
	/** RGB of each 16-bit HSL colour (the ground's vertex colours). */
	static int[] litColors = SoftwareModelRenderer.rgbTable();
	/** Lighting detail setting copied for the scene build; nonzero lights the grounds. */
	static int renderFlags;
	/** Shaped-part triangle count of each blend-set tile shape (see TileShapeTables). */
	static int[] overlayCounts2 = TileShapeTables.blendShapedCount;
}

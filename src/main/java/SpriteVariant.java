/** Static state shared by the code that names SpriteVariant. */
final class SpriteVariant {
	/** Index (SceneSizes.sizes) of the scene size in use; -1 until the first region sets one (TerrainSprite.noTileIndex in the first commit). */
	static int noTileIndex = -1;
}

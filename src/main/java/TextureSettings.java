/**
 * Texture statics: the index table handed over by TiledSpriteTextureOperation.setIndexTable and the data type of alpha textures.
 */
final class TextureSettings {
	static int[][] indexTable;
	static BufferUsage dataType = BufferUsage.UNSIGNED_BYTE;
}

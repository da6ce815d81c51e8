/**
 * Packed image container (see ArchiveDecompressor) that SpriteTextureOperation.loadArchive decodes, null until it is received.
 */
final class TextureArchive {
	static byte[] data;
}

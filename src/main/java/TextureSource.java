/**
 * Something that makes a cube texture (sky box) for a toolkit, once its texture data is
 * available (LoginTextureSource builds it from six textures).
 */
abstract class TextureSource {

	/** The cube texture, or null while its data is missing (or when returnResult is false). */
	abstract CubeTexture createInterface(boolean returnResult);
}

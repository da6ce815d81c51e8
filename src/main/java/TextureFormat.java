/**
 * Texel format of alpha mask textures: one byte per texel.
 */
final class TextureFormat {
	static StateHolder alphaFormat = new StateHolder(1);
}

/**
 * Texel column coordinates (0..4096) of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class TextureColumns {
	static int[] coords;
}

/**
 * Texel row coordinates (0..4096) of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class TextureRows {
	static int[] coords;
}

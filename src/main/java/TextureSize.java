/**
 * Width of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class TextureSize {
	static int width;
}

/**
 * Width of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class TextureGrid {
	static int width;
}

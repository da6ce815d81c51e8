/**
 * Height of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class TextureDimensions {
	static int resetCount;
}

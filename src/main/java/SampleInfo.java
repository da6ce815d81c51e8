/**
 * Width of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class SampleInfo {
	static int sampleCount;
}

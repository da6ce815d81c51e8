/**
 * Per-tile bytes of the scene's noise grid (DualByteNoiseGenerator.getPixel), null before it is built.
 */
final class PixelGrid {
	static byte[][] pixels;
}

/** One display mode of the screen: width, height, bit depth (0 when unknown) and refresh rate. */
final class DisplayMode2 {
	int width;
	int height;
	int bitDepth;
	int refreshRate;
	DisplayMode2() {
	}
}

/** Packs hue, saturation and lightness into the 16-bit HSL colour form. */
final class HslUtil {
	/**
	 * Hue (0 to 255) keeps its top 6 bits, saturation (0 to 255) its top 3 bits and lightness (0 to
	 * 255) its top 7 bits: (h >> 2) << 10 | (s >> 5) << 7 | l >> 1. Lightness above 243 lowers the
	 * saturation bits by the shift (which is 2 for the map), as light colours show little hue.
	 */
	static final int packHsl(int hue, int shift, int saturation, int lightness) {
		if (lightness > 243) {
			saturation >>= shift;
		} else if (lightness > 217) {
			saturation >>= shift - 1 < 0 ? 0 : shift - 1;
		}
		if (saturation < 0) {
			saturation = 0;
		} else if (saturation > 255) {
			saturation = 255;
		}
		if (lightness < 0) {
			lightness = 0;
		} else if (lightness > 255) {
			lightness = 255;
		}
		return ((hue & 0xff) >> 2 << 10) + (saturation >> 5 << 7) + (lightness >> 1);
	}
}

/** Colour conversions. */
final class ColorUtils {
	/**
	 * Converts a 24-bit RGB colour to the packed 16-bit HSL form: hue (6 bits) << 10, saturation
	 * (3 bits) << 7, lightness (7 bits). The check is not used.
	 */
	static final int packHsl(int check, int rgb) {
		double r = (rgb >> 16 & 0xff) / 256.0;
		double g = (rgb >> 8 & 0xff) / 256.0;
		double b = (rgb & 0xff) / 256.0;
		double min = Math.min(r, Math.min(g, b));
		double max = Math.max(r, Math.max(g, b));
		double hue = 0.0;
		double saturation = 0.0;
		double lightness = (min + max) / 2.0;
		if (max != min) {
			if (lightness < 0.5) {
				saturation = (max - min) / (max + min);
			} else {
				saturation = (max - min) / (2.0 - max - min);
			}
			if (r == max) {
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0 + (b - r) / (max - min);
			} else {
				hue = 4.0 + (r - g) / (max - min);
			}
		}
		hue /= 6.0;
		if (hue < 0.0) {
			hue += 1.0;
		}
		int h = (int) (hue * 256.0) & 0xff;
		int s = (int) (saturation * 256.0);
		int l = (int) (lightness * 256.0);
		// Shift 0 leaves the saturation as it is; packHsl clamps and packs.
		return HslUtil.packHsl(h, 0, s, l);
	}
}

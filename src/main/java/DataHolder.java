/** The texel data of the GL toolkit's overlay volume (GlTextureSet): 16 slices of 128 x 128 luminance, or null. */
final class DataHolder {
	static Object overlayData;
}

/**
 * The texel formats (StateHolder.ownerId = bytes per texel) the hardware toolkits name. The two
 * one-byte formats are the first commit's ColorPalette.stateHolder (alpha) and
 * ToolkitState.stateHolder (luminance).
 */
final class PixelFormats {
	/** Four bytes per texel: red, green, blue, alpha. */
	static StateHolder RGBA = new StateHolder(4);
	/** Three bytes per texel: red, green, blue. */
	static StateHolder RGB = new StateHolder(3);
	/** Two bytes per texel: luminance and alpha. */
	static StateHolder LUMINANCE_ALPHA = new StateHolder(2);
	/** Depth values (GL_DEPTH_COMPONENT), four bytes. */
	static StateHolder DEPTH = new StateHolder(4);
}

/**
 * Texture format checks and the caches TextureLoader.clearAllCaches empties.
 */
final class TextureFormats {
	/** Texel format of the byte textures SearchTickState makes: one byte per texel. */
	static StateHolder defaultFormat = new StateHolder(1);

	static LinkedCache cache = new LinkedCache(64);

	/**
	 * True when a texture definition of this format keeps its alpha channel (format 0 is opaque),
	 * so its texels are read with alpha; check is ignored.
	 */
	static final boolean supportsFormat(int check, int format) {
		return format != 0;
	}
}
